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
     * Local-only: shouldFetchRemoteData is false and createCall is null, so data comes only from
     * the database.
     */
    @get:JvmName("getTransferListResource")
    var transferList: NetworkBoundResource<ArrayList<DocTransfer>, ArrayList<DocTransfer>> = object : NetworkBoundResource<ArrayList<DocTransfer>, ArrayList<DocTransfer>>() {
        override suspend fun saveCallResult(result: HttpResult) {

        }

        override fun shouldFetchRemoteData(data: ArrayList<DocTransfer>?): Boolean {
            return false
        }

        override fun loadFromDb(): LiveData<ArrayList<DocTransfer>> {
            // Status 2 lists downloads, 1 lists uploads, and any other value lists finished
            // transfers.
            return when(status) {
                2 -> {
                    // Holds the list read at this call. Later table changes need another load.
                    MutableLiveData(DocDaoManager.getInstance().docTransferDao().queryDownloadTransferList())

                }

                1 -> {
                    MutableLiveData(DocDaoManager.getInstance().docTransferDao().queryUploadTransferList())
                }

                else -> {
                    MutableLiveData(DocDaoManager.getInstance().docTransferDao().queryTransferDoneList())
                }
            }

        }

        override fun createCall(): LiveData<ApiResponse<ArrayList<DocTransfer>>>? {
            return null
        }
    }

    fun checkLiveData() : Boolean {
        // True when there is no Resource yet or it carries no data.
        return transferList?.asLiveData()?.value == null || transferList?.asLiveData()?.value?.data == null
    }

    fun getTransferList() = transferList

    abstract fun getTransferList_2() : MediatorLiveData<Resource<ArrayList<DocTransfer>>>
}
