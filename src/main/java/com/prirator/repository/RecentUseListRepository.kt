/*
 * Keeps the recent-use document list in step with the server. Each method writes a JSON params
 * string into the request, sends it through doFileByOps and checks the reply with parseHttpResult
 * before changing the local collection table and the in-memory data. A DocError raised while
 * parsing is shown as a toast instead of being thrown.
 */
package com.prirator.repository

import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocCollectionResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import org.json.JSONObject

class RecentUseListRepository constructor(request: DocCommonReq) :
    DocCollectionRepository(request) {
    //delete 指令需要清空参数里面的 item ids
    suspend fun deleteRecentDocPrivate(
        request: DocCommonReq,
        deleteIds: ArrayList<String>
    ) {
        val paramsObj = JSONObject().apply {
            put("item_id", "")
        }
        // Overwrites any params the request already carried; the ids in deleteIds are not sent.
        request.params = paramsObj.toString()
        try {
            val result = DocsApiService.getInstance()
                .doFileByOps(request)
            parseHttpResult(result)
            // The list is reloaded only if parseHttpResult accepts the result; a DocError skips it
            // and shows a toast. The server emptied the recent list, so the cached rows go too.
            DocDaoManager.getInstance().docCollectionDao().deleteDocListByRequest(request)
            reloadData(request)

        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
        // Reached after success or after a DocError; any other exception skips this line and
        // leaves deleteIds as they were.
        deleteIds.clear()
    }

    suspend fun addRecentDoc(request: DocCommonReq, addType: String) {
        val params = JSONObject()
            .apply {
            put("type", addType)
            put("item_id", request.itemId)
        }

        val paramsStr =params.toString()
        request.params = paramsStr

        // Sent outside the try, so an exception from the call itself reaches the caller instead of
        // the toast.
        val result = DocsApiService.getInstance()
            .doFileByOps(request)
        try {
            parseHttpResult(result, DocCollectionResp::class.java)
            // The cast expects parseHttpResult to have left a DocCollectionResp in resultResponse;
            // anything else throws ClassCastException, which the catch does not handle.
            val rsp = result.resultResponse as DocCollectionResp
            rsp.docCollection.run {
                // Saved to the table first, then passed to updateData for the in-memory list.
                DocDaoManager.getInstance().docCollectionDao().insertOrUpdateDocCollection(this)
                updateData(this)

            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }
}
