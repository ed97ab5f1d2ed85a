/*
 * Exposes the role views held by a RoleViewsRepository. setRepository must supply that repository
 * before roleViews is read, since the lateinit field throws otherwise.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.prirator.api.resp.RoleViewsResp
import com.prirator.repository.RoleViewsRepository

class RoleViewsVM : ViewModel() {

    private lateinit var repository: RoleViewsRepository

    fun setRepository(repository: RoleViewsRepository) {
        this.repository = repository
    }

    val roleViews: MediatorLiveData<RoleViewsResp.Result>? get() = repository.roleViews
}
