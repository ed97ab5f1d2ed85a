/*
 * Removes favorite doc collections and adds or updates single ones, first on the server through
 * DocsApiService and then in the local DocDaoManager store. Each operation writes its JSON body
 * into the shared request's params before the call. The local store changes only after
 * parseHttpResult accepts the response. A DocError shows a common error toast instead, and success
 * messages and list refreshes run on the Main dispatcher.
 */
package com.prirator.repository

import com.selnotro.atwork.api.sdk.dropbox.requestJson.DropboxRequestJson
import com.google.gson.Gson
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocCollectionResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.DocCollection
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DocFavoriteListRepository(request: DocCommonReq) : DocCollectionRepository(request) {

    suspend fun deleteFavoriteDocCollection(repository: BaseRepository, request: DocCommonReq, deleteItems: ArrayList<DocCollection>) {
        val deleteIds = ArrayList<String>()
        // Each item's collectionId goes into deleteIds and is copied into an array for mIds, so
        // two selected items give a two-id body.
        val requestJson = DropboxRequestJson().apply {
            this.mIds = deleteIds.apply {
                deleteItems.forEach {
                    add(it.collectionId)
                }
            }.toTypedArray()
        }
        val json = Gson().toJson(requestJson)
        request.params = json
        val httpResult = DocsApiService.getInstance().removeFavorites(request)
        try {
            parseHttpResult(httpResult)
            // Reached only when parseHttpResult throws no DocError, so local rows stay put when
            // the server rejects the removal.
            DocDaoManager.getInstance().docCollectionDao().batchDeleteDocCollection(deleteItems, request.collectionType)
            reloadData(request)
            withContext( Dispatchers.Main) {
                toastMessage(request.activity!!.getString(R.string.doc_ops_success))
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }

        // Clearing happens after Gson has serialized the copied array, so the sent body is
        // unaffected.
        deleteIds.clear()
    }


     suspend fun favoriteDocOps(request: DocCommonReq, addType: String) {
        val json = JSONObject().apply {
            put("type", addType)
            put("item_id", request.itemId)
        }

        request.params = json.toString()
        try {
            val result = DocsApiService.getInstance().doFileByOps(request)
            parseHttpResult(result, DocCollectionResp::class.java)
            val response = (result.resultResponse as DocCollectionResp)
            // The server's collection is stamped with addType before it is stored, so the saved
            // row carries the requested type.
            val docCollection = response.docCollection.apply {
                this.collectionType = addType
            }
            DocDaoManager.getInstance().docCollectionDao().insertOrUpdateDocCollection(docCollection)
            // The toast and updateData both run on Main after the local insert or update.
            withContext( Dispatchers.Main) {
                toastMessage(request.activity!!.getString(R.string.doc_ops_success))
                updateData(docCollection)
            }

        } catch (e: DocError) {
            e.showCommonErrorToast()
        }

    }

}
