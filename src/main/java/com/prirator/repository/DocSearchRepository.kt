/*
 * Runs a keyword search over both the local database and the remote docs service, publishing one
 * result list through searchList. The local matches are read first and act as the fallback: a
 * successful remote response replaces them entirely, while a DocError publishes the local matches.
 * Both outcomes go through setResultValue, so observers are updated on the main thread.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocsResult
import com.prirator.data.DocsDao
import com.prirator.exception.DocError
import com.prirator.model.Doc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocSearchRepository : BaseRepository() {
    private var searchResults = MediatorLiveData<List<Doc>>()

    public val searchList: MediatorLiveData<List<Doc>>
        get() = searchResults

    suspend fun search(request: DocCommonReq, keyword: String, isGlobalSearch: Boolean) {
        withContext(Dispatchers.IO) {
            val resultList: ArrayList<Doc> = ArrayList()

            val docDao = DocsDao()
            val localDocList = docDao.searchLocalDocList(request, keyword)
            resultList.addAll(localDocList)

            val result = DocsApiService.getInstance().searchDocRemote(request, keyword, isGlobalSearch)

            try {
                parseHttpResult(result, DocsResult::class.java)
                val resultResponse = result.resultResponse as DocsResult
                val netResultList: List<Doc> = resultResponse.result.records
                // Remote records replace rather than extend the local matches, so 3 local and 5
                // remote hits publish 5 items.
                resultList.clear()
                resultList.addAll(netResultList)
                setResultValue(resultList)
            } catch (error: DocError) {
                // Remote search failed: publish the local matches instead
                setResultValue(resultList)
            }
        }
    }

    private suspend fun setResultValue(resultList: ArrayList<Doc>) {
        withContext(Dispatchers.Main) {
            searchResults.value = resultList
        }

    }

}
