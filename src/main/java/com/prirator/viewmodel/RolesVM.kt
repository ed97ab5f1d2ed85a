package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.prirator.model.DocRole
import com.prirator.repository.DocRolesRepository

import java.util.ArrayList

class RolesVM : ViewModel() {

    private lateinit var repositoryDoc: DocRolesRepository

    fun setRepository(repositoryDoc: DocRolesRepository) {
        this.repositoryDoc = repositoryDoc
    }

    /**
     * The nullable type comes from the repository; an unset repository throws here rather than
     * giving null.
     */
    fun getRoles(): MediatorLiveData<ArrayList<DocRole>>? = repositoryDoc.getDocRolesList()
}
