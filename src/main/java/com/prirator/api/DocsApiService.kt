/*
 * Wraps the docs-center HTTP endpoints in one object. Each method asks
 * DocsCenterUrlConstantManager for the URL built from a DocCommonReq and sends it through
 * HttpURLConnectionComponent. Reads are sent as GET, and writes are sent as POST with
 * request.params as the body. The …AsLiveData variants take the HttpResult first and only then
 * wrap it, so the request runs on the caller's thread before the LiveData exists. No state is kept
 * between calls, so methods can be called in any order.
 */
package com.prirator.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import api.ApiResponse

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.model.DocCollection

/**
 * 工作台：知识库及更多操作http接口集合
 */
class DocsApiService {


    companion object {
        /**
         * 单例：类加载时创建
         */
        @JvmField
        val instance = DocsApiService()
        /**
         * Returns the same object as the instance field, for callers that prefer a getter.
         */
        fun getInstance() = instance
    }

    /**
     * Builds the MutableLiveData with its value already set, so observers get the finished
     * ApiResponse at once rather than a later update.
     */
    fun getDocListRemoteAsLiveData(request: DocCommonReq): LiveData<ApiResponse<ArrayList<Doc>>> {
        return MutableLiveData(ApiResponse.create(getDocListRemote(request)))
    }

    /**
     * Plain HttpResult form of the doc list, reused by the LiveData method above.
     */
    fun getDocListRemote(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getDocsList(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getVolumeInfo(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getVolumeInfo(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    /**
     * Creates a file with a POST; the file details travel in request.params, not in the URL.
     */
    fun newFileRemote(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().newFile(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    /**
     * Same wrapping as getDocListRemoteAsLiveData, but over the POST result of doFileByOps.
     */
    fun doFileByOpsAsLiveData(
        request: DocCommonReq
    ): LiveData<ApiResponse<ArrayList<Doc>>> = MutableLiveData(ApiResponse.create(doFileByOps(request)))

    /**
     * Which operation is run depends on what the URL builder reads from request; this method only
     * chooses POST and passes the params body.
     */
    fun doFileByOps(
        request: DocCommonReq
    ): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().doFileByOps(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    /**
     * checkRoleType selects whether a doc or a volume is authorised.
     */
    fun authorizationToMember(request: DocCommonReq, checkRoleType: String): HttpResult {
        // Only the exact string "CheckDocRole" picks the doc URL. Any other value, including an
        // empty string or a different case, falls through to the volume URL.
        val url: String = if (checkRoleType == "CheckDocRole") {
            DocsCenterUrlConstantManager.getInstance().authorizationToMemberDoc(request)
        } else {
            DocsCenterUrlConstantManager.getInstance().authorizationToMemberVolume(request)
        }

        // Both branches send the same request.params body; only the target URL differs.
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    fun renameDoc(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().renameDoc(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    /**
     * Shares its URL builder with doDocItemByOps. The two differ only in method: this one sends a
     * GET with no body, and the other sends a POST.
     */
    fun getDocItemByOps(
        request: DocCommonReq
    ): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().doDocItemByOps(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    /**
     * The only method here that accepts a null request. It passes that null straight to the URL
     * builder.
     */
    fun doDocItemByOps(
        request: DocCommonReq?
    ): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().doDocItemByOps(request)
        // When request is null, the POST body argument is null too, because of the safe call.
        return HttpURLConnectionComponent.getInstance().postHttp(url, request?.params)
    }

    /**
     * Same URL as getVolumes; the POST here creates a volume, while the GET lists them.
     */
    fun createVolume(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getOrCreateVolume(request)
        return HttpURLConnectionComponent.getInstance()
            .postHttp(url, request.params)
    }

    fun getVolumes(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getOrCreateVolume(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }


    fun getVolumeSettings(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getVolumeSettings(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getAssociates(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getAssociates(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getAllRoles(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getAllRoles(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocItemRole(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getRoleInItem(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocRoles(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getDocRoles(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocRoleViews(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getDocRoleViews(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getVolumeRole(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getVolumeRole(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getVolumeRoles(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getVolumeRoles(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getVolumeRoleViews(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getVolumeRoleViews(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    /**
     * Builds the URL and calls getHttp directly rather than delegating to getFavoriteList. A
     * change to one of the two paths must be copied to the other.
     */
    fun getFavoriteListAsLiveData(request: DocCommonReq): LiveData<ApiResponse<ArrayList<DocCollection>>> {
        val url = DocsCenterUrlConstantManager.getInstance().getFavoriteItems(request)
        return MutableLiveData(ApiResponse.create(HttpURLConnectionComponent.getInstance().getHttp(url)))
    }

    fun getFavoriteList(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getFavoriteItems(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    /**
     * Same pattern as getFavoriteListAsLiveData: it repeats the URL and GET of getRecentUseList
     * rather than calling it.
     */
    fun getRecentUseListAsLiveData(request: DocCommonReq): LiveData<ApiResponse<ArrayList<DocCollection>>> {
        val url = DocsCenterUrlConstantManager.getInstance().getRecentlyItems(request)
        return MutableLiveData(ApiResponse.create(HttpURLConnectionComponent.getInstance().getHttp(url)))
    }

    fun getRecentUseList(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getRecentlyItems(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    /**
     * Removes favourites with a POST; the items to remove go in request.params.
     */
    fun removeFavorites(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().removeFavorites(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    /**
     * Deletes a volume with a POST rather than an HTTP DELETE, carrying request.params as the
     * body.
     */
    fun deleteVolume(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().deleteVolume(request)
        return HttpURLConnectionComponent.getInstance()
            .postHttp(url, request.params)
    }

    /**
     * Moves documents with a POST whose details are in request.params.
     */
    fun docMigrate(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().docMigrate(request)
        return HttpURLConnectionComponent.getInstance()
            .postHttp(url, request.params)
    }

    /**
     * Returns LiveData even though the name has no AsLiveData suffix. The GET result is wrapped
     * the same way as in the other LiveData methods.
     */
    fun getDocTrashList(request: DocCommonReq): LiveData<ApiResponse<ArrayList<DocCollection>>> {
        val url = DocsCenterUrlConstantManager.getInstance().getDocTrashList(request)
        return MutableLiveData(ApiResponse.create(HttpURLConnectionComponent.getInstance().getHttp(url)))
    }

    /**
     * Shares the trash URL with deleteDocComplete; the HTTP method alone tells restore from
     * permanent delete.
     */
    fun reverseDocFromTrash(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().doDocTrashOps(request)
        // Sends an empty string body, so request.params is not sent even if it is set.
        return HttpURLConnectionComponent.getInstance().postHttp(url, "")
    }

    /**
     * Uses DELETE with no body against the same trash URL that reverseDocFromTrash POSTs to.
     */
    fun deleteDocComplete(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().doDocTrashOps(request)
        return HttpURLConnectionComponent.getInstance().deleteHttp(url)
    }

    /**
     * expireTime is passed through unchanged to getExpiringDocList, then the result is wrapped
     * like the other LiveData methods.
     */
    fun getExpiringDocListAsLiveData(request: DocCommonReq, expireTime: Long): LiveData<ApiResponse<ArrayList<Doc>>> {
        return MutableLiveData(ApiResponse.create(getExpiringDocList(request, expireTime)))
    }

    /**
     * expireTime goes only into the URL; it is not checked here, so zero or negative values reach
     * the URL builder as given.
     */
    fun getExpiringDocList(request: DocCommonReq, expireTime: Long): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getExpiringDocList(request, expireTime)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getShareList(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getShareList(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    /**
     * Builds its URL with getDocShareHistoryList despite the method's own spelling.
     */
    fun getDosShareHistoryList(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getDocShareHistoryList(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun makeShareOverdue(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().makeShareOverdue(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    fun getDocEditHistoryList(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getDocEditHistoryList(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun setDocHistoryAsLatestVersion(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().setDocHistoryAsLatestVersion(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

    /**
     * historyId is passed to the URL builder alongside request; the version preview is fetched
     * with a GET.
     */
    fun previewDocHistoryByHistoryVersion(request: DocCommonReq, historyId: String): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().previewDocByHistoryVersion(request, historyId)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    /**
     * 查询文档文件
     */
    fun searchDocRemote(request: DocCommonReq, keyword: String, global: Boolean): HttpResult {
        // keyword and global go into the URL, so searching, whether global or not, needs no
        // request body.
        val url = DocsCenterUrlConstantManager.getInstance().searchDocRemote(request, keyword, global)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    /**
     * 打印文档
     */
    fun printDoc(request: DocCommonReq): HttpResult {
        // Printing is triggered with a POST whose settings travel in request.params.
        val url = DocsCenterUrlConstantManager.getInstance().printDoc(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params)
    }

}
