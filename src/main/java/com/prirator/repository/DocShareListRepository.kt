/*
 * Loads share entries through the API on the IO dispatcher, remaps each entry's ids and publishes
 * the list to shareList on the main thread. Each network call is wrapped in the loading dialog,
 * and a DocError is shown as a toast instead of being rethrown. After a successful expiry,
 * makeShareOverdue reloads the list through callApiShareList with the same flag.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocShareListResp
import com.prirator.exception.DocError
import com.prirator.model.DocShare
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocShareListRepository(private val request: DocCommonReq) : BaseRepository() {
    val shareList: MediatorLiveData<ArrayList<DocShare>>? = MediatorLiveData<ArrayList<DocShare>>()

    suspend fun callApiShareList(isDocShare: Boolean) {
        withContext(Dispatchers.IO) {
            showLoadingDialog(request.activity, "")
            val api = DocsApiService.getInstance()

            // Doc共享查询历史记录列表,否则查询分享列表
            val httpResult = if (isDocShare) api.getDosShareHistoryList(request)
            else api.getShareList(request)
            // The dialog is dismissed before parsing, so it closes even when parseHttpResult
            // throws DocError.
            dismissLoadingDialog()
            try {
                parseHttpResult(httpResult, DocShareListResp::class.java)
                val list = ArrayList<DocShare>()
                val data = httpResult.resultResponse as DocShareListResp
                // The order matters: shareId takes the original id before id is overwritten with
                // fileItemId.
                for (item in data.result.items) {
                    item.docDisplayName = item.docName
                    item.shareId = item.id
                    item.id = item.fileItemId
                    list.add(item)
                }
                // LiveData value must be set on the main thread, hence the switch from IO.
                withContext(Dispatchers.Main) { shareList?.value = list }
            } catch (e: DocError) {
                e.showCommonErrorToast()
            }
        }
    }

    suspend fun makeShareOverdue(request: DocCommonReq, isDocShare: Boolean) {
        withContext(Dispatchers.IO) {
            showLoadingDialog(request.activity, "")
            val httpResult = DocsApiService.getInstance().makeShareOverdue(request)
            dismissLoadingDialog()
            try {
                parseHttpResult(httpResult)
                // The reload uses the constructor's request, not the request parameter passed to
                // this method.
                callApiShareList(isDocShare)
            } catch (e: DocError) {
                e.showCommonErrorToast()
            }
        }
    }
}
