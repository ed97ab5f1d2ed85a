/*
 * Serves the transfer list for one status from the local table, wrapped in a NetworkBoundResource
 * that never asks for remote data. Subclasses pass in the status and supply a second list through
 * getTransferList_2.
 */
package com.prirator.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import api.ApiResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.prirator.Resource
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer

abstract class TransferRepository(status: Int) : BaseRepository() {

    /**
     * A var, so the resource can be swapped out; the JvmName keeps its getter apart from the
     * getTransferList function.
     */
    @get:JvmName("getTransferListResource")
    var transferList: NetworkBoundResource<ArrayList<DocTransfer>, ArrayList<DocTransfer>> = object : NetworkBoundResource<ArrayList<DocTransfer>, ArrayList<DocTransfer>>() {
        override suspend fun saveCallResult(result: HttpResult) {

        }

        // Answers false for any data, and createCall returns null, so the database is the only
        // source.
        override fun shouldFetchRemoteData(data: ArrayList<DocTransfer>?): Boolean {
            return false
        }

        override fun loadFromDb(): LiveData<ArrayList<DocTransfer>> = object : MutableLiveData<ArrayList<DocTransfer>>() {
            // The table is read again each time a screen starts watching, so transfers made
            // meanwhile are listed.
            override fun onActive() {
                // Status 2 reads downloads, 1 reads uploads, and any other value, such as 0, reads
                // the finished transfers.
                value = when(status) {
                    2 -> {
                        DocDaoManager.getInstance().docTransferDao().queryDownloadTransferList()

                    }

                    1 -> {
                        DocDaoManager.getInstance().docTransferDao().queryUploadTransferList()
                    }

                    else -> {
                        DocDaoManager.getInstance().docTransferDao().queryTransferDoneList()
                    }
                }
            }

        }

        override fun createCall(): LiveData<ApiResponse<ArrayList<DocTransfer>>>? {
            return null
        }
    }

    /**
     * True when the resource has produced no value yet, or when its value carries null data.
     */
    fun checkLiveData() : Boolean {
        return transferList?.asLiveData()?.value == null || transferList?.asLiveData()?.value?.data == null
    }

    fun getTransferList() = transferList

    abstract fun getTransferList_2() : MediatorLiveData<Resource<ArrayList<DocTransfer>>>
}
