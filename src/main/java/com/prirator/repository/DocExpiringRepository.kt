/*
 * Keeps a local cache of expiring documents in step with the server and exposes it as observable
 * data. docList always fetches remotely, replaces the cached rows for the request and reads them
 * back from the DAO. recallApi repeats that refresh directly and pushes the re-queried list into
 * docList on the main thread. renewExpireDoc applies one document operation, stores the returned
 * document and then refreshes with a newly computed expiry time. expireTime is shared state:
 * getExpiringDocList must set it before createCall reads it.
 */
package com.prirator.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import api.ApiResponse

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocExpiringListResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.Doc
import com.prirator.model.DocResult
import com.prirator.utli.getExpiringTime
import com.prirator.utli.toastMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocExpiringRepository(val request: DocCommonReq) : BaseRepository() {
    /**
     * Stays -1 until getExpiringDocList sets it; createCall reads the field when it runs, not when
     * docList is built.
     */
    private var expireTime = -1L

    var docList: NetworkBoundResource<ArrayList<Doc>, ArrayList<Doc>> =
        object : NetworkBoundResource<ArrayList<Doc>, ArrayList<Doc>>() {

            // Always true, so every load goes to the network even when cached rows exist.
            override fun shouldFetchRemoteData(data: ArrayList<Doc>?): Boolean {
                return true
            }

            override suspend fun saveCallResult(result: HttpResult) {
                try {
                    // If parsing raises DocError, the cast and both cache writes are skipped and
                    // the failure goes to onFetchFail.
                    parseHttpResult(result, DocExpiringListResp::class.java)
                    (result.resultResponse as DocExpiringListResp).result.also { docResult ->
                        DocDaoManager.instance.docDao().batchDeleteExpiringDocList(request)
                        DocDaoManager.instance.docDao()
                            .batchInsertExpiringDocs(docResult.records)
                        }
                } catch (e: DocError) {
                    onFetchFail(result.statusCode, result.status, result.result)
                }
            }

            override fun loadFromDb(): LiveData<ArrayList<Doc>> {
                // Wraps one query result, so later DAO writes are not seen through this LiveData;
                // recallApi pushes new lists itself.
                return MutableLiveData(DocDaoManager.instance.docDao().queryExpiringDocList(request))
            }

            override fun createCall(): LiveData<ApiResponse<ArrayList<Doc>>>? {
                return DocsApiService.instance.getExpiringDocListAsLiveData(request, expireTime)
            }

        }

    fun getExpiringDocList(expireTime: Long) : LiveData<Resource<ArrayList<Doc>>> {
        // Set before asLiveData so the fetch uses this value.
        this.expireTime = expireTime
        return docList.asLiveData()
    }

    suspend fun recallApi(docCommonReq: DocCommonReq, expireTime: Long) {
        val result = DocsApiService.instance.getExpiringDocList(docCommonReq, expireTime)
        try {
            parseHttpResult(result, DocExpiringListResp::class.java)
            (result.resultResponse as DocExpiringListResp).result.also { docResult ->
                DocDaoManager.instance.docDao().batchDeleteExpiringDocList(docCommonReq)
                DocDaoManager.instance.docDao()
                    .batchInsertExpiringDocs(docResult.records)
                val currentList =
                    DocDaoManager.instance.docDao().queryExpiringDocList(docCommonReq)
                withContext(Dispatchers.Main) {
                    docList.setValue(Resource.Success(currentList))
                }
            }
        } catch (e: DocError) {
            // a failed refresh leaves the current list unchanged
        }
    }

    suspend fun renewExpireDoc(docCommonReq: DocCommonReq) {
        val result = DocsApiService.instance.doFileByOps(docCommonReq)
        try {
            parseHttpResult(result, DocResult::class.java)
            (result.resultResponse as DocResult).doc.also {
                DocDaoManager.instance.docDao().insertOrUpdateDoc(it)
                val newExpireTime = getExpiringTime()
                // Refreshes with the repository's request, not docCommonReq; recallApi catches its
                // own DocError, so a failed refresh still reaches the success toast.
                recallApi(request, newExpireTime)
            }
        } catch (error: DocError) {
            error.showCommonErrorToast()
            // Returning here skips the success toast.
            return
        }
        try {
            withContext(Dispatchers.Main) {
                // With a null activity no toast is shown.
                request.activity?.getString(R.string.doc_ops_success)?.also { toastMessage(it) }
            }
        } catch (error: DocError) {
            error.showCommonErrorToast()
        }
    }
}
