/*
 * Restores documents from the trash and deletes them for good. Each public method calls the docs
 * API and updates the local database. It then, on the main thread, drops the entry whose
 * collectionId matches the request id from the inherited docCollectionList and shows a toast.
 * reverseDoc reads one response body twice, first as a delete answer and then as a restore answer.
 */
package com.prirator.repository

import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocTrashDeleteOpsResp
import com.prirator.api.resp.DocTrashReverseOpsResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.DocShower
import com.prirator.utli.toastMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocTrashRepository(request :DocCommonReq) : DocCollectionRepository(request) {

    suspend fun reverseDoc(docCommonReq: DocCommonReq, docShower: DocShower) {
        val result = DocsApiService.getInstance().reverseDocFromTrash(docCommonReq)
        // On a network error or failure only the failure toast is shown. Neither the database nor
        // the list is touched.
        if (result.isNetError || result.isNetFail) {
            withContext(Dispatchers.Main) { request.activity?.getString(R.string.doc_ops_fail)?.toastMessage() }
            return
        }
        var status = NetWorkHttpResultHelper.getResultStatus(result.result)
        // The status comes from the raw body, so any nonzero value (for example 1) stops here with
        // the same failure toast.
        if (status != 0) {
            withContext(Dispatchers.Main) { request.activity?.getString(R.string.doc_ops_fail)?.toastMessage() }
            return
        }
        // A "delete" op in the answer means the doc can no longer be restored
        result.result(NetGsonHelper.fromNetJson(result.result, DocTrashDeleteOpsResp::class.java))
        // The method returns here only when ops is "delete"; any other answer, a restore among
        // them, goes on to the restore shape below.
        if (result.isRequestSuccess && result.resultResponse != null) {
            val ops = (result.resultResponse as DocTrashDeleteOpsResp).result
            if ("delete" == ops.ops) {
                withContext(Dispatchers.Main) {
                    removeAndResetLifeData(docCommonReq)
                    request.activity?.getString(R.string.doc_cannot_reverse)?.toastMessage()
                }
                return
            }
        }

        // Parses the same raw body again as the restore shape, replacing resultResponse. An answer
        // whose ops is neither delete nor restore ends with no toast and no list change.
        result.result(NetGsonHelper.fromNetJson(result.result, DocTrashReverseOpsResp::class.java))
        if (result.isRequestSuccess) {
            val ops = (result.resultResponse as DocTrashReverseOpsResp).result
            if ("restore" == ops.ops) {
                // Restored items go into the local doc table before the list entry is removed, and
                // only when there is at least one item.
                if (!ListUtil.isEmpty(ops.items)) {
                    DocDaoManager.getInstance().docDao().batchInsertDocs(ops.items)
                }
                withContext(Dispatchers.Main) {
                    removeAndResetLifeData(docCommonReq)
                    request.activity?.getString(R.string.doc_ops_success)?.toastMessage()
                }
            }
            return
        }
    }

    suspend fun deleteDoc(docCommonReq: DocCommonReq) {
        try {
            // A DocError thrown here or in parseHttpResult is caught below, which skips both the
            // local deletion and the list update.
            val result = DocsApiService.getInstance().deleteDocComplete(docCommonReq)
            parseHttpResult(result)
            DocDaoManager.getInstance().docCollectionDao().deleteDocPrivateByReq(docCommonReq)
            withContext(Dispatchers.Main) {
                // Removes the first entry with a matching collectionId from the current list in
                // place, then publishes Success. If there is no current data, it publishes
                // Success(null).
                val resp = docCollectionList.asLiveData().value
                val newList = resp?.data?.apply {
                    find {
                        it.collectionId == docCommonReq.id
                    }?.let {
                        remove(it)
                    }
                }
                docCollectionList.value = Resource.Success(newList)
                request.activity?.getString(R.string.doc_ops_success)?.toastMessage()
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }

    }

    /**
     * Does the same in-place removal as deleteDoc. Both callers run it inside
     * withContext(Dispatchers.Main).
     */
    private fun removeAndResetLifeData(docCommonReq: DocCommonReq) {
        val resp = docCollectionList.asLiveData().value
        val newList = resp?.data?.apply {
            find {
                it.collectionId == docCommonReq.id
            }?.let {
                remove(it)
            }
        }
        docCollectionList.value = Resource.Success(newList)
    }
}
