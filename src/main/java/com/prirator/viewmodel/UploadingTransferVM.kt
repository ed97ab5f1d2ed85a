/*
 * Forwards list reads, deletion by id and pausing uploads to an UploadingTransferRepository set
 * through setRepository. setRepository must run before any of them, because the field is lateinit.
 */
package com.prirator.viewmodel

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.prirator.Resource
import com.prirator.model.DocTransfer
import com.prirator.repository.UploadingTransferRepository

import java.util.ArrayList

class UploadingTransferVM : ViewModel() {

    private lateinit var repository: UploadingTransferRepository

    fun setRepository(repository: UploadingTransferRepository) {
        this.repository = repository
    }

    val transferListByStatus: LiveData<Resource<ArrayList<DocTransfer>>> get() = repository.getTransferList_2()

    fun deleteTransferItem(id: String) {
        repository.deleteTransferItem(id)
    }

    /**
     * The Activity, which may be null, and the id are passed on as given.
     */
    fun pauseUpload(context: Activity?, id: String) {
        repository.pauseUpload(context, id)
    }
}
