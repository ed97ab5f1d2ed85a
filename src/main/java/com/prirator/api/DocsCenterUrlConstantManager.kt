/*
 * Builds the request URLs for the document-volume service: volumes, items, roles, favorites,
 * trash, sharing, history, search, online editing and transfer. Most methods share one path. They
 * write a resource path, add the "?volume_type=…&owner_code=…" query from appendCommonVolumeParams
 * (or an owner_code-only query), add method-specific parameters, and pass the string to the
 * inherited appendApiWithAccessToken, setupApi or setupApiWithAccessToken. Most results then go
 * through wrapToken, which runs String.format with the logged-in user's access token as the single
 * argument. The upload, digest-check and online-edit URLs skip that formatting step.
 */
package com.prirator.api

import android.app.Activity
import org.apache.commons.lang3.text.StrBuilder

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocTransfer

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Holds no fields of its own, so each result depends only on the arguments, the inherited helpers
 * and the current LoginUserInfo state.
 */
class DocsCenterUrlConstantManager:UrlConstantManager() {

    companion object{
        @JvmField
        val instance = DocsCenterUrlConstantManager()

        /**
         * Returns the same object as the instance field.
         */
        fun getInstance() = instance
    }



    /**
     * For volumeId "v1", type "user", owner "o1", limit 20 and skip 0, the query starts
     * "volumes/v1?volume_type=user&owner_code=o1&limit=20&skip=0". parent_id is appended only
     * after the inherited helper has run, so it comes last in the string that wrapToken formats.
     */
    fun getDocsList(request: DocCommonReq): String {
        val api = StrBuilder("volumes/${request.volumeId}").apply {
            append(appendCommonVolumeParams(request))
            append("&limit=${request.requestLimit}&skip=${request.requestSkip}")
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        // 传递parentId
        val finalApi:String = if (!request.parentId.isNullOrEmpty()){
            "${api}&parent_id=${request.parentId}"
        } else api

        // Formatting happens after parent_id is added, so a '%' in any appended value would be
        // read as a format specifier.
        return wrapToken(finalApi,request)
    }


    /**
     * Volume-level info: only the common volume parameters are added to the path.
     */
    fun getVolumeInfo(request: DocCommonReq): String {
        val api = StringBuilder("volumes/${request.volumeId}/info").apply {
            append(appendCommonVolumeParams(request))
        }.toString().let {
            appendApiWithAccessToken(it)
        }


        return wrapToken(api,request)
    }



    /**
     * Unlike getVolumeRole, the path includes itemId, so the role is looked up for one item inside
     * the volume.
     */
    fun getRoleInItem(request: DocCommonReq): String {
        val api = StringBuilder("volumes/${request.volumeId}/${request.itemId}/role").apply {
            append(appendCommonVolumeParams(request))
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api,request)
    }

    /**
     * ops and is_dir are written with their string form; a null value becomes the literal text
     * "null".
     */
    fun newFile(request: DocCommonReq): String {
        val api = StringBuilder("volumes/${request.volumeId}").apply {
            append(appendCommonVolumeParams(request))
            append("&ops=${request.ops}")
            append("&is_dir=${request.isDir}")
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api,request)
    }

    /**
     * Same as newFile without is_dir; the operation is addressed to the volume path, not to an
     * item.
     */
    fun doFileByOps(request:DocCommonReq): String {
        val api = StringBuilder("volumes/${request.volumeId}").apply {
            append(appendCommonVolumeParams(request))
            append("&ops=${request.ops}")
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api,request)
    }

    /**
     * The request may be null. Each ?. template then renders "null", giving
     * "volumes/null/null?volume_type=null&owner_code=null&ops=null". wrapToken(…, null) then asks
     * for the token with a null activity.
     */
    fun doDocItemByOps(request: DocCommonReq?): String {

        val api = with(request){
            StringBuilder("volumes/${request?.volumeId}/${request?.itemId}")
                .apply {
                    this.append(appendCommonVolumeParams(request))
                    this.append("&ops=${request?.ops}")
                }.toString()
                .let {
                    appendApiWithAccessToken(it)
                }
        }
        return wrapToken(api, request)
    }

    /**
     * No ops parameter: the item path and the common volume parameters are the whole query.
     */
    fun renameDoc(request: DocCommonReq): String {
        val api = StringBuilder("volumes/${request.volumeId}/${request.itemId}").apply {
            append(appendCommonVolumeParams(request))
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api,request)
    }


    /**
     * Addresses the file by its digest: fileSum takes the place of the item id and type=digest
     * tells the two apart. URLEncoder turns a display name such as "a&b c.txt" into "a%26b+c.txt",
     * so the name cannot split the query.
     */
    fun checkVolumeExistRemote(context: Activity?, docTransfer: DocTransfer):String{
        val api = setupApi(
            StringBuilder("volumes/${docTransfer.volumeId}/${docTransfer.fileSum}").apply {
                append(appendCommonVolumeParams(docTransfer.volumeType, docTransfer.ownerCode))
                append("&type=digest&file_name=${URLEncoder.encode(docTransfer.displayName, "UTF-8")}&file_size=${docTransfer.fileSize}")
            }.toString())
        val finalApi = if (!docTransfer.parentId.isNullOrEmpty()) {
            "${api}&parent_id=${docTransfer.parentId}"
        } else api

        // The token is concatenated here instead of passed through String.format, so the '%'
        // escapes from URLEncoder reach the URL unchanged.
        return "${finalApi}&access_token=${LoginUserInfo.getInstance().getLoginUserAccessToken(context)}"
    }

    /**
     * Same query as checkVolumeExistRemote, but the file is addressed by itemId with type=id. The
     * token is likewise appended by concatenation, not formatted.
     */
    fun uploadVolume(context: Activity?, docTransfer: DocTransfer):String{

        val api = setupApi(
            StringBuilder("volumes/${docTransfer.volumeId}/${docTransfer.itemId}").apply {
                append(appendCommonVolumeParams(docTransfer.volumeType, docTransfer.ownerCode))
                append("&type=id&file_name=${URLEncoder.encode(docTransfer.displayName, "UTF-8")}&file_size=${docTransfer.fileSize}")
            }.toString())

        val finalApi = if (!docTransfer.parentId.isNullOrEmpty()) {
            "${api}&parent_id=${docTransfer.parentId}"
        } else api


        return "${finalApi}&access_token=${LoginUserInfo.getInstance().getLoginUserAccessToken(context)}"

    }

    /**
     * Takes volume type and owner from the DocTransfer and asks for the token with the given
     * Activity through the Activity overload of wrapToken.
     */
    fun downloadVolume(context: Activity?, docTransfer: DocTransfer):String{
        val api = StringBuilder("volumes/${docTransfer.volumeId}/${docTransfer.itemId}").apply {
            append(appendCommonVolumeParams(docTransfer.volumeType, docTransfer.ownerCode))
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api, context)
    }

    /**
     * ops is fixed to "download" here, while previewDocByHistoryVersion takes it from the request.
     */
    fun downloadHistoryVolume(context:Activity?, request: DocTransfer, historyId:String):String{
        val api = StrBuilder("volumes/${request.volumeId}/${request.itemId}/histories/$historyId").apply {
            append(appendCommonVolumeParams(request.volumeType, request.ownerCode))
            append("&ops=download")
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api, context)
    }


    /**
     * The query carries owner_code only, with no volume_type, because no volume is named in the
     * path.
     */
    fun getOrCreateVolume(request: DocCommonReq):String{
        val api = "volumes?owner_code=${request.ownerCode}"
            .let {
                appendApiWithAccessToken(it)
            }

        return wrapToken(api, request)
    }

    fun getAssociates(request: DocCommonReq):String{
        val api = "volumes/associates?owner_code=${request.ownerCode}"
            .let {
                appendApiWithAccessToken(it)
            }

        return wrapToken(api, request)
    }

    /**
     * Lists the roles defined on one item; getDocRoleViews narrows this to a single role_id.
     */
    fun getDocRoles(request: DocCommonReq):String{
        val api = StrBuilder("volumes/${request.volumeId}/${request.itemId}/roles").apply {
            append(appendCommonVolumeParams(request))
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api, request)
    }

    /**
     * role_id is written as is; a null roleId becomes the text "null".
     */
    fun getDocRoleViews(request:DocCommonReq):String{
        val api = StrBuilder("volumes/${request.volumeId}/${request.itemId}/role-view").apply {
            append(appendCommonVolumeParams(request))
            append("&role_id=${request.roleId}")
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api, request)
    }

    /**
     * Volume-level counterparts of getDocRoles and getRoleInItem: the path has no itemId.
     */
    fun getVolumeRoles(request: DocCommonReq):String{
        val api = StrBuilder("volumes/${request.volumeId}/roles").apply {
            append(appendCommonVolumeParams(request))
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api, request)
    }

    fun getVolumeRole(request: DocCommonReq):String{
        val api = StrBuilder("volumes/${request.volumeId}/role").apply {
            append(appendCommonVolumeParams(request))
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api, request)
    }

    fun getVolumeRoleViews(request:DocCommonReq):String{
        val api = StrBuilder("volumes/${request.volumeId}/role-view").apply {
            append(appendCommonVolumeParams(request))
            append("&role_id=${request.roleId}")
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api, request)
    }


    /**
     * Roles across all volumes of the owner, so only owner_code is sent.
     */
    fun getAllRoles(request: DocCommonReq):String{
        val api = "volumes/roles?owner_code=${request.ownerCode}"
            .let {
                appendApiWithAccessToken(it)
            }

        return wrapToken(api, request)
    }

    /**
     * Paging uses the same limit and skip fields as getDocsList.
     */
    fun getFavoriteItems(request: DocCommonReq):String{
        val api = "volumes/favorites?owner_code=${request.ownerCode}&limit=${request.requestLimit}&skip=${request.requestSkip}"
            .let {
                appendApiWithAccessToken(it)
            }

        return wrapToken(api, request)
    }

    /**
     * ops selects what the authorization call does on the whole volume; authorizationToMemberDoc
     * does the same for one item.
     */
    fun authorizationToMemberVolume(request: DocCommonReq):String{
        val api = StrBuilder("volumes/${request.volumeId}/authorization").apply {
            append(appendCommonVolumeParams(request))
            append("&ops=${request.ops}")
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api, request)
    }

    fun authorizationToMemberDoc(request: DocCommonReq):String{
        val api = StrBuilder("volumes/${request.volumeId}/${request.itemId}/authorization").apply {
            append(appendCommonVolumeParams(request))
            append("&ops=${request.ops}")
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api, request)
    }

    fun getRecentlyItems(request: DocCommonReq):String{
        val api = "volumes/recently-items?owner_code=${request.ownerCode}"
            .let {
                appendApiWithAccessToken(it)
            }

        return wrapToken(api, request)
    }

    /**
     * No query parameters are built here; the path goes straight to the inherited
     * setupApiWithAccessToken.
     */
    fun removeFavorites(request: DocCommonReq):String{
        val api = "volumes/favorites"
            .let {
                setupApiWithAccessToken(it)
            }

        return wrapToken(api, request)
    }

    fun deleteVolume(request: DocCommonReq):String{
        val api = StrBuilder("volumes/${request.volumeId}/delete").apply {
            append(appendCommonVolumeParams(request))
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api, request)
    }

    /**
     * Only volumeId enters the URL; the other request fields do not appear in it.
     */
    fun docMigrate(request: DocCommonReq):String{
        val api = "volumes/${request.volumeId}/transfer"
            .let {
                setupApiWithAccessToken(it)
            }


        return wrapToken(api, request)
    }

    /**
     * Paging and owner_code form the whole query; no volume id is involved.
     */
    fun getDocTrashList(request: DocCommonReq):String{
        val api = "volumes/trashes?skip=${request.requestSkip}&limit=${request.requestLimit}&owner_code=${request.ownerCode}"
            .let {
                appendApiWithAccessToken(it)
            }


        return wrapToken(api, request)
    }

    /**
     * Uses request.id in the path, not itemId or volumeId.
     */
    fun doDocTrashOps(request: DocCommonReq):String{
        val api = "volumes/trashes/${request.id}?owner_code=${request.ownerCode}"
            .let {
                appendApiWithAccessToken(it)
            }


        return wrapToken(api, request)
    }

    /**
     * expireTime is written as its decimal Long value.
     */
    fun getExpiringDocList(request: DocCommonReq, expireTime:Long):String{
        val api = "volumes/expiring-items?expire_time=$expireTime&owner_code=${request.ownerCode}"
            .let {
                appendApiWithAccessToken(it)
            }


        return wrapToken(api, request)
    }

    fun getShareList(request: DocCommonReq):String{
        val api = "volumes/share-items?owner_code=${request.ownerCode}"
            .let {
                appendApiWithAccessToken(it)
            }


        return wrapToken(api, request)
    }

    fun getDocShareHistoryList(request: DocCommonReq):String{
        val api = StrBuilder("volumes/${request.volumeId}/${request.itemId}/share-items").apply {
            append(appendCommonVolumeParams(request))
        }.toString().let {
            appendApiWithAccessToken(it)
        }


        return wrapToken(api, request)
    }

    /**
     * Like removeFavorites, a bare path handed to setupApiWithAccessToken.
     */
    fun makeShareOverdue(request: DocCommonReq):String{
        val api = "volumes/share-items"
            .let {
                setupApiWithAccessToken(it)
            }


        return wrapToken(api, request)
    }

    fun getDocEditHistoryList(request:DocCommonReq):String{
        val api = StrBuilder("volumes/${request.volumeId}/${request.itemId}/histories").apply {
            append(appendCommonVolumeParams(request))
        }.toString().let {
            appendApiWithAccessToken(it)
        }


        return wrapToken(api, request)
    }



    fun setDocHistoryAsLatestVersion(request: DocCommonReq):String{
        val api = StrBuilder("volumes/${request.volumeId}/${request.itemId}/rollback").apply {
            append(appendCommonVolumeParams(request))
        }.toString().let {
            appendApiWithAccessToken(it)
        }


        return wrapToken(api, request)
    }

    /**
     * For keyword "a b%", URLEncoder gives "a+b%25" and the doubling gives "a+b%%25". After
     * wrapToken formats it, the final URL holds "a+b%25". global is sent as the literal "true" or
     * "false".
     */
    fun searchDocRemote(request: DocCommonReq, keyword:String, global:Boolean):String{
        var api = StrBuilder("volumes/${request.volumeId}").apply {
            append(appendCommonVolumeParams(request))
            // The keyword is encoded, and its '%' escapes doubled for wrapToken's format.
            append("&kw=${URLEncoder.encode(keyword, "UTF-8").replace("%", "%%")}")
            append("&global=${if (global) "true" else "false"}")
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        // Added only for a non-null, non-empty parentId, after the token step, as in getDocsList.
        api = if (!request.parentId.isNullOrEmpty()){
            "$api&parent_id=${request.parentId}"
        } else api

        return wrapToken(api, request)
    }


    /**
     * ops comes from the request, so the same history path can serve different operations.
     */
    fun previewDocByHistoryVersion(request:DocCommonReq, historyId:String):String{
        val api = StrBuilder("volumes/${request.volumeId}/${request.itemId}/histories/$historyId").apply {
            append(appendCommonVolumeParams(request))
            append("&ops=${request.ops}")
        }.toString().let {
            appendApiWithAccessToken(it)
        }


        return wrapToken(api, request)
    }

    /**
     * Returns "" when there is no LoginUserInfo instance or mediaId is empty. Otherwise the
     * inherited download-URL template is formatted with two arguments in order: mediaId, then the
     * token read with the application base context.
     */
    fun getImageByMediaId(mediaId:String): String {
        return if (LoginUserInfo.getInstance() != null) {
            if(mediaId.isNotEmpty()){
                String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), mediaId,
                    LoginUserInfo.getInstance().getLoginUserAccessToken(BaseApplicationLike.baseContext)
                )
            }else  ""

        } else ""
    }

    /**
     * Starts from the environment value ONLY_OFFICE_BASE_URL and appends "user_id=…" with no
     * separator of its own. The configured value must therefore already end where a parameter can
     * begin. The result never passes through String.format, so the encoded '%' sequences stay as
     * written.
     */
    @Throws(UnsupportedEncodingException::class)
    fun getDocOnlineEditUrl(request: DocCommonReq, fileId:String):String{

        StringBuilder(DomainSettingsManager.getInstance().getEnvValue(
            "ONLY_OFFICE_BASE_URL"))
            .apply {
        // The names are wrapped in string templates before encoding, so a null mUsername or mName
        // is sent as the encoded text "null".
        val user  = LoginUserInfo.getInstance().getLoginUserBasic(request.activity)
        append("user_id=${user.mUserId}&username=${URLEncoder.encode("${user.mUsername}", "UTF-8")}&name=${URLEncoder.encode("${user.mName}", "UTF-8")}")
        // The user names, file name and download URL are encoded so that their own '&', '=' and
        // '?' do not split this query. The user id and other ids are appended as they are.
        append("&file_type=${request.fileType}&file_id=${fileId}&volume_id=${request.volumeId}&volume_type=${request.volumeType}&item_id=${request.itemId}&file_name=${
            URLEncoder.encode(
                request.fileName,
                "UTF-8"
            )}&file_download_url=${URLEncoder.encode(request.downloadUrl, "UTF-8")}")
        }.toString().let {
            // Returns from the whole function inside let; the builder's string is the result.
            return it
        }
    }

    /**
     * The path holds the configured domain id and downloadId; fileId goes in the id parameter.
     */
    fun getOnlyOfficeDownloadUrl(request: DocCommonReq, downloadId:String, fileId:String):String{
        val api = "only-office-callback/${AtworkConfig.DOMAIN_ID}/$downloadId?id=$fileId"
            .let {
                appendApiWithAccessToken(it)
            }

        return wrapToken(api, request)
    }

    fun getVolumeSettings(request: DocCommonReq):String{
        val api = "volumes/settings?owner_code=${request.ownerCode}"
            .let {
                appendApiWithAccessToken(it)
            }

        return wrapToken(api, request)
    }

    fun printDoc(request:DocCommonReq):String{
        val api = StrBuilder("volumes/${request.volumeId}/${request.itemId}/print").apply {
            append(appendCommonVolumeParams(request))
        }.toString().let {
            appendApiWithAccessToken(it)
        }

        return wrapToken(api, request)
    }


    /**
     * String.format fills the URL's format specifiers with the single token argument. A specifier
     * beyond the first would have no argument and make String.format throw. The token is read with
     * request?.activity, which is null when the request is null.
     */
    private fun wrapToken(previewUrl:String, request: DocCommonReq?):String{
        return String.format(previewUrl,
            LoginUserInfo.getInstance().getLoginUserAccessToken(request?.activity))
    }

    /**
     * Same formatting, but the token is read with the caller's Activity directly; used by the
     * DocTransfer download methods.
     */
    private fun wrapToken(previewUrl:String, context:Activity?):String{
        return String.format(previewUrl,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context))
    }

    /**
     * Always begins with '?', so it must be the first query text after the path and later
     * parameters must start with '&'. Null request or fields appear as "null".
     */
    private fun appendCommonVolumeParams(request: DocCommonReq?):String{
        return StringBuilder("?volume_type=${request?.volumeType}&owner_code=${request?.ownerCode}").toString()
    }

    /**
     * Same output from separate values, for callers holding a DocTransfer instead of a
     * DocCommonReq.
     */
    private fun appendCommonVolumeParams(volumeType:String?, ownerCode: String?):String{
        return StringBuilder("?volume_type=$volumeType&owner_code=$ownerCode").toString()
    }

}
