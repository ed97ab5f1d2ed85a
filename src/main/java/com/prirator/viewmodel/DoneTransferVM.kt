/*
 * Exposes a transfer list and deletion by id, both passed to a DoneTransferRepository.
 * setRepository must supply that repository before either member is used, since the field is
 * lateinit.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.prirator.Resource
import com.prirator.model.DocTransfer
import com.prirator.repository.DoneTransferRepository

import java.util.ArrayList

class DoneTransferVM : ViewModel() {

    private lateinit var repository: DoneTransferRepository

    fun setRepository(repository: DoneTransferRepository) {
        this.repository = repository
    }

    val transferListByStatus: LiveData<Resource<ArrayList<DocTransfer>>> get() = repository.getTransferList_2()

    fun deleteTransferItem(id: String) {
        repository.deleteTransferItem(id)
    }
}
