/*
 * Exposes the current document result of a DocListRepository set through setRepository.
 * setRepository must run before currentDocResult is called, because the field is lateinit.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.prirator.api.resp.DocsResult
import com.prirator.repository.DocListRepository

class VolumeSettingVM : ViewModel() {

    private lateinit var repositoryDoc: DocListRepository

    fun setRepository(repositoryDoc: DocListRepository) {
        this.repositoryDoc = repositoryDoc
    }

    fun currentDocResult(): MediatorLiveData<DocsResult.Result> = repositoryDoc.currentDocResult
}
