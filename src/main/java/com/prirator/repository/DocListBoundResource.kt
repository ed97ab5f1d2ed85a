/*
 * Loads a page of the doc list by always fetching from the server, then parses the response,
 * publishes it on the main thread, updates paging and stores the page in the database. loadFromDb
 * wraps a single query result in a MutableLiveData, so later saves do not update that value. The
 * request, currentDocResult and adapter used for this work all live on the repository.
 */
package com.prirator.repository

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ApiResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.prirator.api.DocsApiService
import com.prirator.api.resp.DocsResult
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.Doc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocListBoundResource(private val repository: DocListRepository): NetworkBoundResource<ArrayList<Doc>,ArrayList<Doc>>() {

    /**
     * Parses the HTTP result and tags it with the request's parent and volume ids. A DocError from
     * any step goes to onFetchFail with the response's status fields.
     */
    override suspend fun saveCallResult(result: HttpResult) {
        try {
            repository.parseHttpResult(result,DocsResult::class.java)
            val docResult=(result.resultResponse as DocsResult).result
            docResult.parentId=repository.request.parentId
            docResult.volumeId=repository.request.volumeId
            val docRole = docResult.role
            // The role is keyed by parentId, or by volumeId when parentId is empty, as for a
            // request at the top of a volume.
            docRole.parentId = if (TextUtils.isEmpty(repository.request.parentId)) repository.request.volumeId else repository.request.parentId
            withContext(Dispatchers.Main){
                repository.currentDocResult.value=docResult
                // A page with fewer records than requestLimit ends paging. A full page moves
                // requestSkip forward by the limit, so skip 0 with limit 20 becomes 20, and keeps
                // load-more on.
                if(docResult.records.size<repository.request.requestLimit){
                    repository.adapter?.loadMoreEnd(true)
                }else{
                    repository.request.requestSkip+=repository.request.requestLimit
                    repository.adapter?.loadMoreEnd(false)
                    repository.adapter?.setEnableLoadMore(true)
                }
            }
            // Stored rows that match the request are deleted before the new records are inserted.
            DocDaoManager.getInstance().docDao().deleteDocListByRequest(repository.request)
            DocDaoManager.getInstance().docRoleDao().insertOrUpdateDocRole(docRole)
            DocDaoManager.getInstance().docConfigDao().insertOrUpdateDocRole(docResult)
            DocDaoManager.getInstance().docDao().batchInsertDocs(docResult.records)
        }catch (exception:DocError){
            onFetchFail(result.statusCode,result.status,result.result)
        }

    }

    override fun shouldFetchRemoteData(data: ArrayList<Doc>?): Boolean =true

    override fun loadFromDb(): LiveData<ArrayList<Doc>> {
        return MutableLiveData(DocDaoManager.getInstance().docDao().queryDocList(repository.request))
    }

    override fun createCall(): LiveData<ApiResponse<ArrayList<Doc>>>? {
        return DocsApiService.getInstance().getDocListRemoteAsLiveData(repository.request)
    }

    override fun onFetchFail(errorCode: Int, status: Int, errorMsg: String?) {
        // Only status 209213 with an Activity finishes this screen and starts the fixed component
        // named below in the app's package.
        if(status==209213&& repository.request.activity is Activity){
            val intent= Intent()
            repository.request.activity!!.finish()
            val componetName= ComponentName(AppUtil.getPackageName(repository.request.activity),"com.velbevan.workplus.module.docs_center.activity.DocMigrateActivity")
            intent.component=componetName
            repository.request.activity!!.startActivity(intent)
        }
    }
}
