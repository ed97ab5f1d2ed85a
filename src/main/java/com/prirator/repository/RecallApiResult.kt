/*
 * Publishes the result to the repository, then also posts the list as Success unless checkLiveData
 * returns true.
 */
package com.prirator.repository

import com.prirator.Resource
import com.prirator.api.resp.DocsResult
import com.prirator.model.Doc

suspend fun recallApiResult(repository: DocListRepository, result: DocsResult.Result, resultList: ArrayList<Doc>) {
    repository.currentDocResult.value=result
    if(!repository.checkLiveData())
        repository.docList.value=Resource.Success(resultList)
}
