/*
 * Loads an owner's volume list first from the local database and then from the API, publishing
 * each list to volumeList on the main thread. loadLocalShareSpace reads the cache on the IO
 * dispatcher, posts it, then calls callApiShareSpaceList, which saves the server list to the
 * database before replacing the LiveData value. A DocError only shows a toast and leaves the
 * cached list in place.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.VolumeListResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.Volume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckSpaceSizeRepository(val request: DocCommonReq) : BaseRepository() {

    //空间大小
    var volumeList: MediatorLiveData<ArrayList<Volume>>? = MediatorLiveData()
        private set

    suspend fun loadLocalShareSpace(request: DocCommonReq) {
        withContext(Dispatchers.IO) {
            val volumes = DocDaoManager.getInstance().volumeDao().queryVolumes(request.ownerCode)

            withContext(Dispatchers.Main) {
                volumeList?.value = volumes
            }

            callApiShareSpaceList(request)
        }
    }

    suspend fun callApiShareSpaceList(request: DocCommonReq) {
        val httpResult = DocsApiService.getInstance().getVolumes(request)
        try {
            parseHttpResult(httpResult, VolumeListResp::class.java)

            // This cast relies on parseHttpResult having parsed the body as VolumeListResp.
            val resp = httpResult.resultResponse as VolumeListResp

            DocDaoManager.getInstance().volumeDao().batchInsertVolumes(resp.result.volumeList)

            withContext(Dispatchers.Main) {
                volumeList?.value = resp.result.volumeList
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }




}
