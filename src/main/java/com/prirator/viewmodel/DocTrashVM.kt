/*
 * Exposes the trash list of a DocTrashRepository set through setRepository.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.prirator.Resource
import com.prirator.model.DocCollection
import com.prirator.repository.DocTrashRepository

import java.util.ArrayList

class DocTrashVM : ViewModel() {
    private var repository: DocTrashRepository? = null
    fun setRepository(repository: DocTrashRepository) {
        this.repository = repository
    }

    /**
     * Each read calls getDocCollectionList again, and before setRepository it yields null.
     */
    val trashList: LiveData<Resource<ArrayList<DocCollection>>>? get() = repository?.getDocCollectionList()
}
