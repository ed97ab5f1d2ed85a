/*
 * Exposes the share list of a DocShareListRepository set through setRepository.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.prirator.model.DocShare
import com.prirator.repository.DocShareListRepository

import java.util.ArrayList

class DocShareListVM : ViewModel() {
    private var repository: DocShareListRepository? = null
    fun setRepository(repository: DocShareListRepository) {
        this.repository = repository
    }

    /**
     * Reads as null until setRepository has run, because of the safe call on the nullable field.
     */
    val shareList: MediatorLiveData<ArrayList<DocShare>>? get() = repository?.shareList
}
