/*
 * Forwards list reads, deletion by id and pausing by id to a DownloadingTransferRepository, which
 * setRepository must supply before any of them is used.
 */
package com.prirator.viewmodel

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.prirator.Resource
import com.prirator.model.DocTransfer
import com.prirator.repository.DownloadingTransferRepository

import java.util.ArrayList

class DownloadingTransferVM : ViewModel() {

    lateinit var repository: DownloadingTransferRepository

    /**
     * The JVM name is changed because the public repository property already generates a setter
     * setRepository with the same parameter type, and the two would clash.
     */
    @JvmName("setRepositoryOf")
    fun setRepository(repository: DownloadingTransferRepository) {
        this.repository = repository
    }

    fun getTransferListByStatus(): LiveData<Resource<ArrayList<DocTransfer>>> = repository.getTransferList_2()

    val transferListByStatus: LiveData<Resource<ArrayList<DocTransfer>>>
        /**
         * The getter is renamed so it does not clash on the JVM with getTransferListByStatus,
         * which it simply calls.
         */
        @JvmName("transferListByStatus") get() = getTransferListByStatus()

    fun deleteTransferItem(id: String) {
        repository.deleteTransferItem(id)
    }

    fun pauseDownload(context: Activity?, id: String) {
        repository.pauseDownload(context, id)
    }
}
