package com.prirator.repository

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.api.sdk.dropbox.requestJson.DropboxRequestJson
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.google.gson.Gson
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.VolumeSettingsReq
import com.prirator.api.resp.DocEditHistoryResp
import com.prirator.api.resp.DocEditResp
import com.prirator.api.resp.DocRoleResp
import com.prirator.api.resp.VolumeInfoResp
import com.prirator.data.DocCollectionDao
import com.prirator.data.DocsDao
import com.prirator.exception.DocError
import com.prirator.model.Doc
import com.prirator.model.DocResult
import com.prirator.model.Volume
import com.prirator.model.VolumeInfo
import com.prirator.utli.toastMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 公共仓库, 用来分发api请求
 * @see com.prirator.api.DocsApiService
 */
class CommonRepository : BaseRepository() {

    /**
     * Caches volume info per volumeId. Entries are never removed; getCurrentVolumeInfo only
     * overwrites them with a fresh fetch.
     */
    private val volumeInfoMap = HashMap<String, VolumeInfo>()
    /**
     * Caches the role result per itemId for getCurrentItemAcl. Failed lookups are never stored
     * here.
     */
    private val currentAclMap = HashMap<String, DocRoleResp.Result>()

    /**
     * Time of the last volume-info request in epoch milliseconds. This one value covers every key
     * in volumeInfoMap.
     */
    private var lastVolumeInfoRequestTime: Long = 0
    /**
     * Time of the last successful role fetch. It is shared by all entries in currentAclMap, so a
     * fetch for any item restarts the 60-second window for every cached item.
     */
    private var lastRequestTime: Long = 0

    /**
     * @GSON 在 DropboxRequestJson 不要轻易对一些列表字段设置默认值
     * 除非明确之前接口并不需要该字段, 他会导致之后所有传递之后该实体对象, 都会带上字段
     */
    suspend fun deleteDoc(context: Context, request: DocCommonReq, deleteIds: ArrayList<String>?): Boolean {

        // 因提交的just为文档和文件夹会同一个bean，只是替换id，所以无需区分根据类型DocMode
        val dropboxRequestJson = makeDeleteParams(request, deleteIds)
        // The Gson-serialized DropboxRequestJson becomes the request body. Gson omits null fields
        // by default, which is why the note above warns against default values on list fields.
        request.params = Gson().toJson(dropboxRequestJson)
        showLoadingDialog(request.activity, "")

        // 执行网络请求
        val httpResult =
        DocsApiService.getInstance().doFileByOps(request)
        // The dialog is closed before parsing, so it goes away whether or not parsing throws.
        dismissLoadingDialog()
        // 请求处理
        try {
            // A DocError raised in this block skips the local delete and the broadcasts, and the
            // catch returns false.
            parseHttpResult(httpResult)
            // Local rows are removed only after the server has confirmed the delete.
            DocsDao().batchDeleteDocList(deleteIds)
            // 通知文件来源刷新数据
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("RECEIVER_EXPIRING_REFRESH"))
            // Two broadcasts are sent so that both the expiring list and the general list reload
            // their data.
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
            withContext(Dispatchers.Main) {
                request.activity?.getString(R.string.doc_ops_success)?.let {
                    toastMessage(it)
                }
                // The caller's id list is emptied on success here and on failure in the catch, so
                // the same selection is not sent again by a later call.
                deleteIds?.clear()
            }
            return true
        } catch (e: DocError) {
            deleteIds?.clear()
            e.showCommonErrorToast()
            return false
        }
    }

    /**
     * Renames on the server and returns the Doc from the server's response, or null on a DocError.
     * The local copy is updated from that response rather than from newName.
     */
    suspend fun renameFile(request: DocCommonReq, newName: String, isCollectionType: Boolean) : Doc? {

        // The body is {"name": newName, "user": {"name": login user name}}.
        request.params =
            getRenameParams(request, newName).toString()
        showLoadingDialog(request.activity, "")
        val response = DocsApiService.getInstance().renameDoc(request)
        dismissLoadingDialog()
        try {
            parseHttpResult(response, DocResult::class.java)
            val docResult = response.resultResponse as DocResult
            // docName 发生变化
            val doc = docResult.doc

            // 确认的重名 需要把名字更新到数据库
            if (isCollectionType) {
                // For collections, every stored collection entry found for this request takes the
                // server's display name, not the raw newName.
                val docCollectionDao = DocCollectionDao()
                val docCollectionList = docCollectionDao.queryDocCollectionByItemId(request)
                for (docCollection in docCollectionList) {
                    docCollection.itemName = doc.docDisplayName
                    docCollectionDao.insertOrUpdateDocCollection(docCollection)
                }
            } else {
                val docsDao = DocsDao()
                docsDao.insertOrUpdateDoc(doc)
            }
            withContext(Dispatchers.Main) {
                // activity must be non-null at this point, since the toast text is read through it
                // with !!.
                toastMessage(request.activity!!.getString(R.string.doc_ops_success))
            }
            return doc
        } catch (e: DocError) {
            e.showCommonErrorToast()
            return null
        }
    }

    /**
     * Returns the role on request.itemId, from cache when the last fetch was under 60 seconds ago.
     * On a DocError it returns an empty Result without a toast and caches nothing.
     */
    suspend fun getCurrentItemAcl(request: DocCommonReq): DocRoleResp.Result {

        // 本文件的权限缓存去缓存中找
        var acl = currentAclMap[request.itemId]
        // 60 * 1000 = 60,000 ms. For example, a role cached at t = 0 is returned for a call at t =
        // 59,999 ms and refetched for a call at t = 60,000 ms.
        if (acl != null && System.currentTimeMillis()-lastRequestTime < 60 * 1000) {
            return acl
        }

        showLoadingDialog(request.activity, "")
        // 执行网络请求
        val httpResult =
            DocsApiService.getInstance().getDocItemRole(request)
        dismissLoadingDialog()
        try {
            parseHttpResult(httpResult, DocRoleResp::class.java)
            // The timestamp is updated only after parsing succeeded, so failures do not extend the
            // cache window.
            lastRequestTime = System.currentTimeMillis();
            val docRoleResult = (httpResult.resultResponse as DocRoleResp).result
            // 记录下本次权限请求
            currentAclMap[request.itemId] = docRoleResult
            return docRoleResult
        } catch (e: DocError) {
            return DocRoleResp.Result()
        }
    }

    /**
     * 打印文档, 返回请求状态码, 失败时返回 -1
     */
    suspend fun printDoc(request: DocCommonReq) : Int {

        // msg is null when no activity is attached, and it is passed to showLoadingDialog as is.
        val msg =  request.activity?.getString(R.string.doc_print_paper_printing)
        showLoadingDialog(request.activity, msg)
        val httpResult =
            DocsApiService.getInstance().printDoc(request)
        dismissLoadingDialog()
        try {
            parseHttpResult(httpResult, BasicResponseJSON::class.java)
            return httpResult.status
        } catch (e: DocError) {
            e.showCommonErrorToast()
            return -1
        }
    }

    /**
     * Asks the server for the media file id of request.itemId by sending {"ids":[itemId]}. It
     * reads "file_id" from the first element of the result array.
     */
    suspend fun getDocMediaId(request: DocCommonReq) : String {
        showLoadingDialog(request.activity, "")
        val req = JSONObject()
        val ids = JSONArray()
        ids.put(request.itemId)
        req.put("ids",ids)
        request.params = req.toString()
        val httpResult =
            DocsApiService.getInstance().doFileByOps(request)
        dismissLoadingDialog()

        // 请求处理
        try {
            parseHttpResult(httpResult)
            val jsonStr = NetWorkHttpResultHelper.getResultText(httpResult.result)
            try {
                val dataArr = JSONArray(jsonStr)
                // Returns "" when the array is empty or its first element is not an object. A
                // missing "file_id" also yields "" from optString.
                return dataArr.optJSONObject(0)?.optString("file_id")?: ""
            } catch (e: Exception) {
            }
        } catch (e: DocError) {
            return ""
        }
        // Reached when the result text cannot be parsed as a JSON array; that case also returns an
        // empty string.
        return ""
    }

    /**
     * Sends {"id": itemId, "parent_id": parentId} and returns the edit result. On a DocError it
     * returns an empty Result with no toast, so callers must check its fields.
     */
    suspend fun getOnlyOfficeEditId(request: DocCommonReq) : DocEditResp.Result{

        showLoadingDialog(request.activity, "")
        val paramsJson = JSONObject()
        paramsJson.put("id", request.itemId)
        paramsJson.put("parent_id", request.parentId)
        request.params = paramsJson.toString()
        val httpResult =
            DocsApiService.getInstance().doFileByOps(request)
        dismissLoadingDialog()
        try {
            parseHttpResult(httpResult, DocEditResp::class.java)
            return (httpResult.resultResponse as DocEditResp).result
        } catch (e: DocError) {
            return DocEditResp.Result()
        }
    }

    /**
     * Sends the three volume flags. Only after the server accepts them does it flip the switch and
     * copy the flags into volume, so the switch never shows a setting the server rejected.
     */
    suspend fun setVolumeSetting(request: DocCommonReq, volumeSettingsReq: VolumeSettingsReq, toggle: WorkplusSwitchCompat, volume: Volume) {

        val reqJson = JSONObject()
        reqJson.put("show_watermark", volumeSettingsReq.showWatermark)
        reqJson.put("readonly", volumeSettingsReq.readOnly)
        reqJson.put("shareable", volumeSettingsReq.shareable)
        request.params = reqJson.toString()
        val httpResult = DocsApiService.getInstance().doFileByOps(request)

        // 请求处理
        try {
            parseHttpResult(httpResult)
            withContext(Dispatchers.Main) {
                toggle.toggle()
                // watermark is stored as the string "show" when enabled and as an empty string
                // otherwise.
                volume.watermark = if (volumeSettingsReq.showWatermark) "show" else ""
                volume.readonly = volumeSettingsReq.readOnly
                volume.shareable = volumeSettingsReq.shareable
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Restores a history entry as the newest version. On success it shows a toast, reloads the
     * history list and broadcasts a refresh; on a DocError it only shows the error toast.
     */
    suspend fun setDocHistoryAsLatestVersion(historyRequest: DocCommonReq) {

        showLoadingDialog(historyRequest.activity, "")
        val historyDataResponse =
            DocsApiService.getInstance().setDocHistoryAsLatestVersion(historyRequest)
        dismissLoadingDialog()
        try {
            parseHttpResult(historyDataResponse, DocEditHistoryResp::class.java)
            // 成功，将变更记录设为最新新成功后再刷新一下历史版本列表和回调activity
            withContext(Dispatchers.Main) {
                historyRequest.activity?.getString(R.string.doc_ops_success)?.let { toastMessage(it) }
                // The history repository is looked up by tag. If it is absent or not a
                // DocEditHistoryListRepository, the as? cast gives null and the list reload is
                // skipped.
                val docHistoryListRepository = RepositoryManager.getInstance()
                    .getRepository("HistoryVersionRepositoryTag")

                (docHistoryListRepository as? DocEditHistoryListRepository)?.callApiEditHistoryList()
                historyRequest.activity?.let {
                    Intent("RECEIVER_ACTION_REFRESH").also { intent ->
                        LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                    }
                }
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Returns volume info for request.volumeId, from cache for up to 5 minutes (1000 * 60 * 5 =
     * 300,000 ms). On a DocError it returns an empty VolumeInfo without caching it.
     */
    suspend fun getCurrentVolumeInfo(request: DocCommonReq): VolumeInfo {
        // 卷信息缓存5分钟
        var volumeInfo = volumeInfoMap[request.volumeId]
        if (volumeInfo != null && System.currentTimeMillis()-lastVolumeInfoRequestTime < 1000 * 60 * 5) {
            return volumeInfo
        }
        showLoadingDialog(request.activity, "")
        val historyDataResponse =
            DocsApiService.getInstance().getVolumeInfo(request)
        dismissLoadingDialog()
        // The timestamp is set before parsing, so a failed request also restarts the 5-minute
        // window for entries already cached.
        lastVolumeInfoRequestTime = System.currentTimeMillis()
        try {
            parseHttpResult(historyDataResponse, VolumeInfoResp::class.java)
            volumeInfo = (historyDataResponse.resultResponse as VolumeInfoResp).volumeInfo
            volumeInfoMap[request.volumeId] = volumeInfo
            return volumeInfo
        } catch (e: DocError) {
            return VolumeInfo()
        }
    }



    /**
     * Builds the rename body from newName and the user object made by getOpsUserParams.
     */
    private fun getRenameParams(docCommonReq: DocCommonReq, newName: String): JSONObject {
        val data =
            LoginUserInfo.getInstance().getLoginUserBasic(docCommonReq.activity).mName
        val p = JSONObject()
        p.put("name", newName)
        p.put("user", getOpsUserParams(docCommonReq))
        return p
    }

    /**
     * Builds {"name": userName} from the login user basic info of the request's activity.
     */
    @Throws(JSONException::class)
    private fun getOpsUserParams(docCommonReq: DocCommonReq): JSONObject {
        val userName =
            LoginUserInfo.getInstance().getLoginUserBasic(docCommonReq.activity).mName
        val user = JSONObject()
        user.put("name", userName)
        return user
    }

    /**
     * Builds the delete body from the parent id, the ids to delete and the operating user. mIds
     * stays null when deleteIds is null.
     */
    private fun makeDeleteParams(docCommonReq: DocCommonReq, deleteIds: ArrayList<String>?): DropboxRequestJson {
        val requestJson = DropboxRequestJson()
        requestJson.mParentId = docCommonReq.parentId
        requestJson.mIds = deleteIds?.toTypedArray()
        val user = DropboxRequestJson.OptUser()
        user.nName = LoginUserInfo.getInstance().getLoginUserBasic(docCommonReq.activity).mName
        requestJson.mUser = user
        return requestJson
    }

}
