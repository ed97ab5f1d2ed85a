/*
 * Loads a document's edit history from DocsApiService on the IO dispatcher and publishes it
 * through a LiveData. It can also make a history entry the latest version, then reload the list,
 * broadcast a local refresh and show a success toast. Errors caught as DocError show a common
 * toast instead.
 */
package com.prirator.repository

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.MediatorLiveData
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocEditHistoryListResp
import com.prirator.api.resp.DocEditHistoryResp
import com.prirator.exception.DocError
import com.prirator.model.DocEditHistory
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocEditHistoryListRepository(private val request: DocCommonReq) : BaseRepository() {

    var docEditHistoryList: MediatorLiveData<ArrayList<DocEditHistory>>? = MediatorLiveData()
        private set

    suspend fun  callApiEditHistoryList() {
        withContext(Dispatchers.IO) {
            val result = DocsApiService.getInstance().getDocEditHistoryList(request)
            // Starts empty so the error path publishes an empty list, clearing any entries shown
            // before.
            var newDocEditHistoryList = arrayListOf<DocEditHistory>()
            try {
                parseHttpResult(result, DocEditHistoryListResp::class.java)
                // setValue on a LiveData must run on the main thread, hence the switch before
                // assigning it.value.
                withContext(Dispatchers.Main) {
                    docEditHistoryList?.let {
                        newDocEditHistoryList.apply {
                            // The cast holds only if parseHttpResult left a DocEditHistoryListResp
                            // in result.resultResponse.
                            val response = (result.resultResponse as DocEditHistoryListResp).result
                            addAll(response.records)
                        }
                        it.value = newDocEditHistoryList

                    }
                }
            } catch (error: DocError) {
                error.showCommonErrorToast()
                // still on the IO dispatcher here, so the value has to be posted
                docEditHistoryList?.postValue(newDocEditHistoryList)
            }
        }
    }

    suspend fun setDocHistoryAsLatestVersion(historyRequest: DocCommonReq) {
        withContext(Dispatchers.IO) {
            val result = DocsApiService.getInstance().setDocHistoryAsLatestVersion(historyRequest)
            try {
                parseHttpResult(result, DocEditHistoryResp::class.java)
                // The reload suspends here and returns to IO internally, so it finishes before the
                // broadcast and toast run.
                withContext(Dispatchers.Main) {
                    //刷新列表
                    callApiEditHistoryList()
                    //前一个页面更新状态
                    historyRequest.activity?.let{
                        // Sent only when historyRequest carries an activity, while the toast below
                        // depends on the constructor request's activity.
                        LocalBroadcastManager.getInstance(it)
                            .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                    }
                    request.activity?.getString(R.string.doc_ops_success)?.let {
                        toastMessage(it)
                    }
                }
            } catch (error: DocError) {
                // On failure the list is not reloaded and no refresh broadcast is sent.
                error.showCommonErrorToast()
            }
        }
    }
}
