/*
 * Models a document-listing reply. DocsResult carries the BasicResponseJSON fields plus a nested
 * Result holding one page of Doc records, volume limits and sharing settings, the current user's
 * DocRole and the assignable RoleIds. Both classes use @Parcelize so they can be passed between
 * Android components, and Gson fills them through their @SerializedName keys.
 */
package com.prirator.api.resp

import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc
import com.prirator.model.DocRole
import com.prirator.model.RoleId
import kotlinx.android.parcel.Parcelize

/**
 * result defaults to an empty Result, so a reply with no result key still gives non-null fields.
 */
@Parcelize
class DocsResult(
    @SerializedName("result") val result: Result = Result()
) : BasicResponseJSON(), Parcelable {

    @Parcelize
    class Result(

        @SerializedName("volume_type") var volumeType: String = "",

        @SerializedName("records") var records: List<Doc> = arrayListOf(),

        @SerializedName("share_item_expire_after_mills") var shareItemExpireAfterMills: Long = 0L,

        @SerializedName("max_share_item_size") var maxShareItemSize: Long = 0L,

        @SerializedName("readonly") var readOnly: Boolean = false,

        @SerializedName("total_count") var totalCount: Int = 0,

        @SerializedName("watermark") var watermark: String = "",

        // 最多创建分享的条目（文档）数
        @SerializedName("max_share_items") var maxShareItems: Int = 0,

        // 最大文件大小
        @SerializedName("max_file_size") var maxFileSize: Long = 0L,

        // 空间总大小
        @SerializedName("total_size") var totalSize: Long = 0L,

        // 当前用户
        @SerializedName("role") var role: DocRole = DocRole(),

        // 可用角色
        @SerializedName("roles") var roles: List<RoleId> = arrayListOf(),

        @SerializedName("share_item_default_mills") var shareItemDefaultMills: Long = 0L,

        // 有效期（ms）
        @SerializedName("expire_after_mills") var expireAfterMills: Long = 0L,

        // 文档最大容量大小
        @SerializedName("max_size") var maxSize: Long = 0L,

        @SerializedName("shareable") var shareable: Boolean = true,

        @SerializedName("acl") var acl: Int = 0,

        var volumeId: String = "",

        var parentId: String = "",

        var refreshTime: Long = -1L

    ) : Parcelable{
    }

}
