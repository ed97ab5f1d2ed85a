/*
 * Keeps document collection lists (favorites, recently used, or trash) in a local DAO and exposes
 * them as LiveData of Resource. The NetworkBoundResource in docCollectionList loads the rows
 * matching the request from the DAO and fetches the remote list chosen by collectionType. On a
 * successful parse it replaces the stored rows for that request. The other methods change the DAO
 * or the cached list and push a new Resource.Success into the same resource. Most of them stop
 * early through checkLiveData while no list has been loaded yet.
 */
package com.prirator.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import api.ApiResponse

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocCollectionListResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.DocCollection
import com.prirator.model.DocResult
import com.prirator.model.DocShower
import com.prirator.utli.toastMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

abstract class DocCollectionRepository(internal val request: DocCommonReq) : BaseRepository() {

    /**
     * The DB load wraps a one-off synchronous DAO query in MutableLiveData, so the value reflects
     * the table only at the moment loadFromDb is called.
     */
    internal var docCollectionList: NetworkBoundResource<ArrayList<DocCollection>, ArrayList<DocCollection>> = object : NetworkBoundResource<ArrayList<DocCollection>, ArrayList<DocCollection>>() {
        override fun loadFromDb(): LiveData<ArrayList<DocCollection>> {
            return MutableLiveData(DocDaoManager.getInstance().docCollectionDao().queryDocCollectionList(request))
        }

        // Answers true for any cached data, null included.
        override fun shouldFetchRemoteData(data: ArrayList<DocCollection>?): Boolean {
            return true
        }

        // Picks the remote list by collection type; anything else is the trash list
        override fun createCall(): LiveData<ApiResponse<ArrayList<DocCollection>>>? {
            return when {
                request.collectionType == "favorite" -> {
                    DocsApiService.getInstance().getFavoriteListAsLiveData(request)
                }
                request.collectionType == "recently_usage" -> {
                    DocsApiService.getInstance().getRecentUseListAsLiveData(request)
                }
                else -> {
                    DocsApiService.getInstance().getDocTrashList(request)
                }
            }

        }

        // Rows for the request are deleted before the new list is inserted, so stale entries are
        // replaced rather than merged. A DocError from parsing skips both DAO steps and shows a
        // toast instead. The cast assumes parsing left a DocCollectionListResp in resultResponse.
        override suspend fun saveCallResult(result: HttpResult) {
            try {
                parseHttpResult(result, DocCollectionListResp::class.java)
                DocDaoManager.getInstance().docCollectionDao().deleteDocListByRequest(request)
                DocDaoManager.getInstance().docCollectionDao().batchInsertDocCollectionList((result.resultResponse as DocCollectionListResp).docCollectionList)
            } catch (error: DocError) {
                error.showCommonErrorToast()
            }
        }
    }

    fun getDocCollectionList(): LiveData<Resource<ArrayList<DocCollection>>> = docCollectionList.asLiveData()

    /**
     * Re-emits the same list instance as a fresh Success, so observers run again after items were
     * changed in place.
     */
    fun refreshCacheData() {
        if (checkLiveData()) {
            return
        }
        val oriData = docCollectionList.asLiveData().value!!.data!!
        docCollectionList.setValue(Resource.Success(oriData))
    }

    /**
     * The DAO is queried on the caller's dispatcher, and only setValue is moved to Main, as
     * LiveData requires. The parameter shadows the class request, so any list can be reloaded into
     * this resource.
     */
    suspend fun reloadData(request: DocCommonReq) {
        if (checkLiveData()) {
            return
        }
        val localCollections = DocDaoManager.getInstance().docCollectionDao().queryDocCollectionList(request)
        withContext(Dispatchers.Main) { docCollectionList.setValue(Resource.Success(localCollections)) }
    }

    /**
     * Any collectionType other than "favorite" fetches the recently used list.
     */
    suspend fun recallApi(request: DocCommonReq) {
        val result = if (request.collectionType == "favorite") DocsApiService.getInstance().getFavoriteList(request)
        else DocsApiService.getInstance().getRecentUseList(request)
        try {
            parseHttpResult(result, DocCollectionListResp::class.java)
            DocDaoManager.getInstance().docCollectionDao().deleteDocListByRequest(request)
            DocDaoManager.getInstance().docCollectionDao().batchInsertDocCollectionList((result.resultResponse as DocCollectionListResp).docCollectionList)
            reloadData(request)
        } catch (error: DocError) {
        }
    }

    /**
     * request carries the rename JSON, while listRequest picks which stored list is reloaded
     * afterwards. Only a DocCollection has its name updated in the DAO; other DocShower types just
     * trigger the reload. request.activity must be non-null for the success toast.
     */
    suspend fun renameFile(listRequest: DocCommonReq, request: DocCommonReq, docShower: DocShower, newName: String) {
        request.params = getRenameParams(newName).toString()
        try {
            val result = DocsApiService.getInstance().renameDoc(request)
            parseHttpResult(result, DocResult::class.java)
            val newDoc = (result.resultResponse as DocResult).doc
            if (docShower is DocCollection) {
                docShower.itemName = newDoc.docDisplayName
                DocDaoManager.getInstance().docCollectionDao().insertOrUpdateDocCollection(docShower)
            }
            reloadData(listRequest)
            withContext(Dispatchers.Main) {
                toastMessage(request.activity!!.getString(R.string.doc_ops_success))
            }
        } catch (error: DocError) {
            error.showCommonErrorToast()
        }
    }

    /**
     * Matches entries by itemId. A match only gets its collectionTime and itemExpireTime
     * overwritten; otherwise the item is appended. For example, a cached list with ids 1 and 2
     * plus an item with id 3 becomes 1, 2, 3.
     */
    internal suspend fun updateData(docCollection: DocCollection) {
        withContext(Dispatchers.Main) {
            if (checkLiveData()) {
                return@withContext
            }
            val data = docCollectionList.asLiveData().value!!.data!!
            val finder = data.find { it.itemId == docCollection.itemId }
            finder?.let {
                it.collectionTime = docCollection.collectionTime
                it.itemExpireTime = docCollection.itemExpireTime
            } ?: data.add(docCollection)
            docCollectionList.setValue(Resource.Success(data))
        }
    }

    // True while no cached list is available yet
    internal fun checkLiveData(): Boolean {
        return docCollectionList.asLiveData().value == null || docCollectionList.asLiveData().value!!.data == null
    }

    /**
     * Builds {"name": newName, "user": {"name": the logged-in user's mName}}.
     */
    internal fun getRenameParams(newName: String): JSONObject {
        val oldUser = LoginUserInfo.getInstance().getLoginUserBasic(request.activity).mName
        return JSONObject().apply {
            put("name", newName)
            put("user", getOpsUserParams())
        }
    }

    private fun getOpsUserParams(): JSONObject {
        return JSONObject().apply {
            put("name", LoginUserInfo.getInstance().getLoginUserBasic(request.activity).mName)
        }
    }
}
