/*
 * Exposes a DocSearchRepository's search results. setRepository must run before searchList is
 * read, or the lateinit field throws.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.prirator.model.Doc
import com.prirator.repository.DocSearchRepository

class DocSearchVM : ViewModel() {

    private lateinit var repository: DocSearchRepository

    fun setRepository(repository: DocSearchRepository) {
        this.repository = repository
    }

    val searchList: MediatorLiveData<List<Doc>> get() = repository.searchList
}
