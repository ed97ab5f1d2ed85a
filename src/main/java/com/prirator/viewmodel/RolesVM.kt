/*
 * Exposes a DocRolesRepository's role list, set through setRepository. The setter's JVM name is
 * setRepositoryOf so that it does not clash with the public property's generated setter.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.prirator.model.DocRole
import com.prirator.repository.DocRolesRepository

import java.util.ArrayList

class RolesVM : ViewModel() {

    lateinit var repository: DocRolesRepository

    @JvmName("setRepositoryOf")
    fun setRepository(repositoryDoc: DocRolesRepository) {
        this.repository = repositoryDoc
    }

    /**
     * Calls getDocRolesList again on every read.
     */
    val roles: MediatorLiveData<ArrayList<DocRole>>? get() = repository.getDocRolesList()
}
