/*
 * Holds one document item read from JSON through Gson and passed between Android components as a
 * Parcelable. Every constructor parameter has a default, so Kotlin emits a no-argument
 * constructor, and fields absent from the JSON keep these defaults. The class answers the
 * DocShower contract straight from its own fields. Only a few answers are derived or remapped
 * rather than copied.
 */
package com.prirator.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes only the primary constructor properties, so searchable is not part of the
 * parcel.
 */
@Parcelize
open class Doc(
    @SerializedName("id") var id: String = "",
    @SerializedName("volume_id") var volumeId: String = "",
    @SerializedName("volume_type") var volumeType: String = "",
    @SerializedName("owner_code") var ownerCode: String = "",
    @SerializedName("domain_id") var domainId: String = "",
    @SerializedName("name") var docName: String = "",
    @SerializedName("display_name") var docDisplayName: String = "",
    @SerializedName("path") var docRemotePath: String = "",
    @SerializedName("pinyin") var pinYin: String = "",
    @SerializedName("initial") var initial: String = "",
    @SerializedName("index") var index: Int = 0,
    @SerializedName("size") var size: Long = 0L,
    @SerializedName("extension") var extension: String = "",
    @SerializedName("md5") var md5: String = "",
    @SerializedName("mime_type") var mimeType: String = "",
    @SerializedName("file_type") var fileType: String = "",
    @SerializedName("downloads") var downloads: Int = 0,
    @SerializedName("create_time") var createTime: Long = 0L,
    @SerializedName("modify_time") var modifyTime: Long = 0L,
    @SerializedName("expire_time") var expireTime: Long = 0L,
    @SerializedName("type") var docType: String = "",
    @SerializedName("state") var state: String = "",
    @SerializedName("owner") var owner: DocOwner = DocOwner(),
    @SerializedName("metadata") var metadata: Map<String, String> = hashMapOf(),
    @SerializedName("name_path") var namePath: String = "",
    @SerializedName("shared") var shared: Boolean = false,
    @SerializedName("favorite") var favorite: Boolean = false,
    @SerializedName("parent_id") var parentId: String = "",
    @SerializedName("show_without_add_file") var showWithoutAddFile: Boolean = true,
    @SerializedName("acl") var acl: Int = 0b00000,
    @SerializedName("pinned") var pin: Boolean = false,
    @SerializedName("editor") var editor: Editor? = null,
    @SerializedName("views") var views: Int = 0,
    @SerializedName("view_limit") var viewLimit: Int = -1,
    var canMove: Boolean = true,
    var showDetailType: String = "DocType",
) :
    Parcelable, DocShower {

    // Concatenated once when the object is constructed. Later writes to docDisplayName, pinYin or
    // initial do not refresh it.
    var searchable = docDisplayName + pinYin + initial

    override val itemId: String get() = id
    override fun volumeId(): String = volumeId
    override fun volumeType(): String = volumeType
    override fun ownerCode(): String  = ownerCode
    // The only DocShower member here that mutates state, overwriting the stored ownerCode.
    override fun ownerCode(ownerCode: String) {
        this.ownerCode = ownerCode
    }

    override fun docType(): String = docType
    override fun fileType(): String = fileType
    override fun fileExtension(): String = extension
    override fun isFileShared(): Boolean = shared
    override fun docDisplayName(): String = docDisplayName
    override fun docName(): String = docName
    override fun fileSize(): Long = size
    // Reads through the nested owner, which defaults to an empty DocOwner rather than null.
    override fun ownerName(): String = owner.name
    override fun createTime(): Long = createTime
    override fun modifyTime(): Long = modifyTime
    // A plain document reports its own id as the collection id and, on the next line, an empty
    // collection type.
    override fun collectionId(): String = id
    override fun collectionType(): String = ""
    override fun parentId(): String = parentId
    // Fixed to true for every Doc, whatever its state or expireTime.
    override fun reachable(): Boolean = true
    override fun expireTime(): Long = expireTime
    override fun isFavorite(): Boolean = favorite
    override fun docItemOwnerId(): String = owner.userId
    // Returns namePath, not the docRemotePath property mapped from the JSON path field.
    override fun docRemotePath(): String = namePath
    override fun acl(): Int = acl
    override fun docPin(): Boolean = pin
    override fun md5(): String = md5
    override fun downloads(): Int = downloads
    // -1 means no view limit
    override fun visits(): Int = if (viewLimit == -1) -1 else viewLimit - views
    override fun owner(): DocOwner = owner
}
