/*
 * Requests preview data for a document, or for one history version of it, on the IO dispatcher.
 * Both entry points share handlePreviewResult, which parses the response and then publishes its
 * destination ids through destList on the main thread.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocPreviewResp
import com.prirator.exception.DocError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocPreviewRepository : BaseRepository() {
    /**
     * Its value is set only on the main thread, once for each successful preview.
     */
    var destList = MediatorLiveData<List<String>>()

    suspend fun translateDoc(request: DocCommonReq) {
        withContext(Dispatchers.IO) {
            val httpResult = DocsApiService.getInstance().getDocItemByOps(request)
            handlePreviewResult(httpResult)
        }
    }

    suspend fun translateDocHistory(request: DocCommonReq, historyId: String) {
        withContext(Dispatchers.IO) {
            val httpResult = DocsApiService.getInstance().previewDocHistoryByHistoryVersion(request, historyId)
            handlePreviewResult(httpResult)
        }
    }

    private suspend fun handlePreviewResult(httpResult: HttpResult) {
        // On a DocError a toast is shown and destList keeps its previous value.
        try {
            parseHttpResult(httpResult, DocPreviewResp::class.java)
            withContext(Dispatchers.Main) {
                val resp = httpResult.resultResponse as DocPreviewResp
                val result = resp.result
                destList.value = result.destIds
            }

        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }
}
