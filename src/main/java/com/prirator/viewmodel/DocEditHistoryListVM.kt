/*
 * Exposes the edit-history list of a DocEditHistoryListRepository set through setRepository.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.prirator.model.DocEditHistory
import com.prirator.repository.DocEditHistoryListRepository

import java.util.ArrayList

class DocEditHistoryListVM : ViewModel() {
    private var repository: DocEditHistoryListRepository? = null
    fun setRepository(repository: DocEditHistoryListRepository) {
        this.repository = repository
    }

    /**
     * Yields null rather than throwing when setRepository has not run, since the nullable field is
     * read with a safe call.
     */
    fun getDocEditHistoryList(): MediatorLiveData<ArrayList<DocEditHistory>>? = repository?.docEditHistoryList
}
