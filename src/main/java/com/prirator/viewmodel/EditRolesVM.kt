/*
 * Fetches roles through a RoleViewsRepository set via setRepository. getAllRoles is a suspend
 * function, so callers must invoke it from a coroutine.
 */
package com.prirator.viewmodel

import androidx.lifecycle.ViewModel

import com.prirator.api.request.DocCommonReq
import com.prirator.repository.RoleViewsRepository

/**
 * 权限区
 */
class EditRolesVM : ViewModel() {

    lateinit var repository: RoleViewsRepository

    @JvmName("setRepositoryOf")
    fun setRepository(repository: RoleViewsRepository) {
        this.repository = repository
    }

    suspend fun getAllRoles(request: DocCommonReq) = repository.getAllRoles(request)
}
