/*
 * Keeps one folder's document list in step across a remote docs API, a local DAO cache and
 * LiveData that the UI observes. The list starts from a network-bound resource; paging, create,
 * rename, reset, move and copy each call DocsApiService, check the reply with parseHttpResult,
 * write the returned docs to the DAO, then move to the main thread to update the LiveData or close
 * the calling Activity. The constructor request names the folder being shown and is also the
 * destination for move and copy. The suspend methods do their LiveData and Activity work inside
 * withContext(Dispatchers.Main), so they can be started from a background coroutine.
 */
package com.prirator.repository

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.api.sdk.dropbox.requestJson.DropboxRequestJson
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.google.gson.Gson
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.resp.DocResultResp
import com.prirator.api.resp.DocsResult
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.Doc
import com.prirator.model.DocResult
import com.prirator.model.DocTransfer
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The request passed in here stays fixed for the repository's lifetime; its parentId, volumeId and
 * volumeType are the target folder in getOpsRequestJson, and its activity supplies the login
 * user's name for operation params.
 */
abstract class DocListRepository(internal val request: DocCommonReq) : BaseRepository() {

    /**
     * Built with this repository during construction, so the resource can reach the repository's
     * request and members; its LiveData is the single list that paging and the single-item updates
     * below read and replace.
     */
    var docList: NetworkBoundResource<ArrayList<Doc>, ArrayList<Doc>> = DocListBoundResource(this)

    /**
     * Holds the result of the most recent page from loadMoreDocList, set on the main thread.
     */
    var currentDocResult: MediatorLiveData<DocsResult.Result> = MediatorLiveData()

    var adapter: BaseQuickAdapter<*, *>? = null

    /**
     * Stores the adapter first so later paging and loading calls can drive its load-more state,
     * then hands back the resource's LiveData for the UI to observe.
     */
    fun getDocList(adapter: BaseQuickAdapter<*, *>?): LiveData<Resource<ArrayList<Doc>>> {
        this.adapter = adapter
        return docList.asLiveData()
    }

    /**
     * Fetches the next page with the given request, caches it in the DAO, and appends it to the
     * list currently shown.
     */
    suspend fun loadMoreDocList(adapter: BaseQuickAdapter<*, *>?, request: DocCommonReq) {
        try {
            val result = DocsApiService.getInstance().getDocListRemote(request)
            parseHttpResult(result, DocsResult::class.java)
            val data: DocsResult.Result = (result.resultResponse as DocsResult).result
            DocDaoManager.getInstance().docDao().batchInsertDocs(data.records)

            withContext(Dispatchers.Main) {
                currentDocResult.value = data
                // Appends to the list object already held by the LiveData and sets it again so
                // observers are notified; when nothing has loaded yet, newList is null and the
                // emitted Success carries null data.
                var newList = docList.asLiveData().value?.data
                newList?.addAll(data.records)
                docList.setValue(Resource.Success(newList))

                // 设置加载状态
                if (data.records.size < request.requestLimit) {
                    adapter?.loadMoreEnd(false)
                } else {
                    request.requestSkip += request.requestLimit
                    adapter?.setEnableLoadMore(true)
                }
            }
        } catch (error: Error) {
            withContext(Dispatchers.Main) {
                // DocError extends Error, so a failed page marks the load-more as failed. Other
                // exceptions reach the caller.
                adapter?.loadMoreFail()
            }
        }
    }

    suspend fun moveFile(request: DocCommonReq, opsParams: DocIntentParams) {
        // Builds a separate request for the move itself: the source volume and owner come from
        // opsParams, and the destination comes from the repository's own request through
        // getOpsRequestJson.
        val req = DocCommonReq.Builder(request.activity)
            .volumeId(opsParams.volumeId)
            .volumeType(opsParams.volumeType)
            .ownerCode(opsParams.ownerCode)
            .ops("move")
            .dismissActivity(true)
            .build()

        req.params = getOpsRequestJson(opsParams, true).toString()

        val result = DocsApiService.getInstance().doFileByOps(req)
        try {
            parseHttpResult(result, DocResultResp::class.java)
            val data: ArrayList<Doc> = (result.resultResponse as DocResultResp).result

            val refreshReq = DocCommonReq.Builder(req.activity)
                .parentId(request.parentId).build()

            // The item has moved out of its old place, so its old row is dropped by id before the
            // docs returned by the server are stored.
            DocDaoManager.getInstance().docDao().deleteDoc(opsParams.itemId)
            DocDaoManager.getInstance().docDao().batchInsertDocs(data)
            withContext(Dispatchers.Main) {

                val mActivity = req.activity

                // When the request has an Activity, two local broadcasts ask other screens to
                // refresh, then the Activity closes with RESULT_OK and the INTENT_DISMISS_ACTIVITY
                // flag so its caller can close as well.
                mActivity?.run {
                    // 发送广播
                    LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(
                            Intent("RECEIVER_EXPIRING_REFRESH")
                        )
                    LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(
                            Intent("RECEIVER_ACTION_REFRESH")
                        )
                    val intent = Intent()
                    intent.putExtra("INTENT_DISMISS_ACTIVITY", true)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        } catch (error: DocError) {
            error.showCommonErrorToast()
        }
    }

    /**
     * Same flow as moveFile, except the ops value is copy, the target volume is added to the
     * params, and the source row stays in the DAO because the original is kept.
     */
    suspend fun copyFile(request: DocCommonReq, opsParams: DocIntentParams) {
        val req = DocCommonReq.Builder(request.activity)
            .volumeId(opsParams.volumeId)
            .volumeType(opsParams.volumeType)
            .ownerCode(opsParams.ownerCode)
            .ops("copy")
            .dismissActivity(true)
            .build()

        req.params = getOpsRequestJson(opsParams, false).toString()

        val result = DocsApiService.getInstance().doFileByOps(req)
        try {
            parseHttpResult(result, DocResultResp::class.java)
            val data: ArrayList<Doc> = (result.resultResponse as DocResultResp).result
            val refreshReq = DocCommonReq.Builder(request.activity)
                .parentId(request.parentId).build()
            DocDaoManager.getInstance().docDao().batchInsertDocs(data)
            withContext(Dispatchers.Main) {

                val mActivity = req.activity

                mActivity?.run {
                    // 发送广播
                    LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(
                            Intent("RECEIVER_EXPIRING_REFRESH")
                        )
                    LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(
                            Intent("RECEIVER_ACTION_REFRESH")
                        )
                    val intent = Intent()
                    intent.putExtra("INTENT_DISMISS_ACTIVITY", true)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        } catch (error: DocError) {
            error.showCommonErrorToast()
        }
    }

    /**
     * Registers an uploaded file on the server: the transfer's digest, size, id, name and parent,
     * plus the login user's name as owner, are serialized with Gson into the params of a create
     * request with isDir 0.
     */
    suspend fun createNewFile(activity: Activity?, docTransfer: DocTransfer, dismissActivity: Boolean = true) {
        val requestJson = DropboxRequestJson()
        requestJson.mDigest = docTransfer.digest
        requestJson.mSize = docTransfer.fileSize
        requestJson.mFileId = docTransfer.itemId
        requestJson.mName = docTransfer.displayName
        requestJson.mParentId = docTransfer.parentId
        val ownerUser = DropboxRequestJson.OptUser()
        ownerUser.nName = LoginUserInfo.getInstance().getLoginUserBasic(activity).mName
        requestJson.mUser = ownerUser

        val newfileRequest = DocCommonReq.Builder(activity)
            .volumeId(docTransfer.volumeId)
            .volumeType(docTransfer.volumeType)
            .ownerCode(docTransfer.ownerCode)
            .isDir(0)
            .ops("create")
            .params(Gson().toJson(requestJson))
            .dismissActivity(dismissActivity)
            .build()
        newFileRemote(docTransfer, newfileRequest)
    }

    /**
     * Sends a create request, stores the returned doc, and adds it to the shown list; also used by
     * callers that build the request themselves.
     */
    suspend fun newFileRemote(docTransfer: DocTransfer?, request: DocCommonReq) {
        val result = DocsApiService.getInstance().newFileRemote(request)
        try {
            parseHttpResult(result, DocResult::class.java)
            val data: DocResult = (result.resultResponse as DocResult)

            DocDaoManager.getInstance().docDao().insertOrUpdateDoc(data.doc)

            // The transfer record takes the server's item id before it is saved, so the saved
            // transfer points at the doc the server created.
            docTransfer?.run {
                itemId = data.doc.itemId
                DocDaoManager.getInstance().docTransferDao().insertOrUpdateDocTransfer(this)
            }

            withContext(Dispatchers.Main) {
                // Adds the new doc to the list in memory instead of querying the DAO again.
                updateListData(data.doc)

                // 发送广播
                LocalBroadcastManager.getInstance(request.activity!!)
                    .sendBroadcast(
                        Intent(
                            "RECEIVER_EXPIRING_REFRESH"
                        )
                    )
                LocalBroadcastManager.getInstance(request.activity!!)
                    .sendBroadcast(
                        Intent("RECEIVER_ACTION_REFRESH")
                    )

                // With dismissActivity false the broadcasts still go out, but no toast appears and
                // the Activity stays open.
                if (request.dismissActivity) {
                    request.activity?.run {
                        toastMessage(this.getString(R.string.doc_ops_success))
                    }
                    request.activity?.run {
                        val intent = Intent()
                        intent.putExtra("INTENT_DISMISS_ACTIVITY", true)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        } catch (error: DocError) {
            error.showCommonErrorToast()
        }
    }

    /**
     * Runs DocListRecallApi for this repository on the IO dispatcher and suspends until it has
     * finished.
     */
    suspend fun recallApi(request: DocCommonReq){
        withContext(Dispatchers.IO) {
            DocListRecallApi(this@DocListRepository, request).execute()
        }
    }

    /**
     * Sends the new name with the user params; when it succeeds the stored doc is updated and the
     * whole list is reread from the DAO, not patched in memory.
     */
    suspend fun renameFile(request: DocCommonReq, newName: String) {
        request.params = getRenameParams(newName).toString()
        val result = DocsApiService.getInstance().renameDoc(request)
        try {
            parseHttpResult(result, DocResult::class.java)
            val data: Doc = (result.resultResponse as DocResult).doc
            DocDaoManager.getInstance().docDao().insertOrUpdateDoc(data)
            withContext(Dispatchers.Main) {
                reloadData(request)
                toastMessage(request.activity!!.getString(R.string.doc_ops_success))
            }
        } catch (error: DocError) {
            error.showCommonErrorToast()
        }
    }

    /**
     * A reset request is built only when the transfer's extendMap has EXTEND_KEY_RESET_ITEM_ID,
     * whose value becomes the item id; when that key is absent, a null request is passed on.
     */
    suspend fun resetDoc(activity: Activity?, docTransfer: DocTransfer, dismissActivity: Boolean, fileId: String) {
        var  resetRequest : DocCommonReq ?= null
        if (docTransfer.extendMap["EXTEND_KEY_RESET_ITEM_ID"] != null ){


            resetRequest = DocCommonReq.Builder(activity)
                .volumeId(docTransfer.volumeId)
                .itemId(docTransfer.extendMap["EXTEND_KEY_RESET_ITEM_ID"] as String)
                .volumeType(docTransfer.volumeType)
                .ownerCode(docTransfer.ownerCode)
                .isDir(0)
                .ops("reset")
                .dismissActivity(dismissActivity)
                .build()
        }

        return  resetDoc(resetRequest,docTransfer,fileId,docTransfer.displayName)
    }

    private suspend fun resetDoc(request: DocCommonReq?, docTransfer: DocTransfer,fileId: String, name: String) {
        // Params go on the request only when one exists.
        request?.run {
            this.params = getResetParams( fileId,name).toString()
            }

        val result = DocsApiService.getInstance().doDocItemByOps(request)
        try {
            parseHttpResult(result, DocResult::class.java)
            val data: Doc = (result.resultResponse as DocResult).doc
            // 更新数据库
            DocDaoManager.getInstance().docDao().insertOrUpdateDoc(data)
            // As in newFileRemote, the transfer record takes the id of the doc the server returns
            // before it is saved.
            docTransfer.run {
                this.itemId = data.itemId
                DocDaoManager.getInstance().docTransferDao().insertOrUpdateDocTransfer(this)
            }
            withContext(Dispatchers.Main) {
                reloadData(request)

                toastMessage(request?.activity!!.getString(R.string.doc_ops_success))
            }
        } catch (error: DocError) {
            error.showCommonErrorToast()
        }
    }
    /**
     * Emits the list it already holds again so observers redraw it, for example after items inside
     * it were changed in place; does nothing while no list has been loaded.
     */
    fun refreshCacheData() {
        // 判断数据是否为空
        if (checkLiveData()) {
            return
        }

        val oriData = docList.asLiveData().value!!.data!!
        docList.setValue(Resource.Success(oriData))
    }

    // 重新数据库获取数据
    suspend fun reloadData(request: DocCommonReq?) {
        if (checkLiveData()) {
            return
        }
        val localDocs = DocDaoManager.getInstance().docDao().queryDocList(request)
        withContext(Dispatchers.Main) {
            docList.setValue(Resource.Success(localDocs))
        }
    }

    /**
     * Builds the body for move and copy: one source id and its parent, the destination parent from
     * the repository's request, and the acting user's name.
     */
    private fun getOpsRequestJson(opsParams: DocIntentParams, isMove: Boolean): JSONObject {
        val params = JSONObject().apply {

            put("ids", JSONArray().apply {
                put(opsParams.itemId)
            })

            put("parent_id", opsParams.parentId)

            put("target_parent_id", request.parentId)

            // move时不需要该参数
            if (!isMove) {
                put("target_volume_id", request.volumeId)
                put("target_volume_type", request.volumeType)
            }

            put("user", getOpsUserParams())

        }

        return params
    }

    /**
     * Only the new name and the user object go into the body.
     */
    private fun getRenameParams(newName: String): JSONObject {
        val name = LoginUserInfo.getInstance().getLoginUserBasic(request.activity).mName

        val params = JSONObject().apply {

            put("name", newName)

            put("user", getOpsUserParams())

        }

        return params
    }

    /**
     * Sends the file id and display name that the reset should apply.
     */
    private fun getResetParams( fileId: String, name: String): JSONObject {
            val params = JSONObject().apply {

                put("file_id", fileId)

                put("name", name)

            }
            return params
    }


    /**
     * Gives the operation bodies a user object with the current login user's name, looked up
     * through the repository request's Activity.
     */
    private fun getOpsUserParams(): JSONObject {
        val name = LoginUserInfo.getInstance().getLoginUserBasic(request.activity).mName
        return JSONObject().apply {
            put("name", name)
        }
    }

    /**
     * The contains check relies on Doc equality, so a doc already in the list is not added twice;
     * the list is then emitted again in either case.
     */
    private fun updateListData(doc: Doc) {
        // 判断数据是否为空
        if (checkLiveData()) {
            return
        }

        val oriData = docList.asLiveData().value!!.data!!

        // 不存在则新增
        if (!oriData.contains(doc)) {
            oriData.add(doc)
        }

        docList.setValue(Resource.Success(oriData))
    }

    /**
     * Returns true when there is no list to work on: either no Resource has been emitted yet or it
     * carries null data. Callers return early on true.
     */
    internal fun checkLiveData(): Boolean {
        if (docList.asLiveData().value == null || docList.asLiveData().value!!.data == null) {
            return true
        }

        return false
    }

}
