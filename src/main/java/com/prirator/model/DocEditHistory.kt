/*
 * Holds one document record parsed from JSON by Gson, with each property bound to the key in its
 * SerializedName, a nested DocOwner under "owner" and a string map under "metadata". Parcelize
 * generates the Parcelable code, so a record can be passed in a Bundle or Intent.
 */
package com.prirator.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * All parameters have defaults, so Kotlin also emits a no-argument constructor that Gson can use.
 * Keys absent from the JSON keep their defaults (empty string, 0, false), while an explicit JSON
 * null for a String or object property is stored as null despite the non-null type.
 */
@Parcelize
class DocEditHistory(

    @SerializedName("id")
    var id: String = "",

    @SerializedName("volume_id")
    var volumeId: String = "",

    @SerializedName("volume_type")
    var volumeType: String = "",

    @SerializedName("owner_code")
    var ownerCode: String = "",

    @SerializedName("domain_id")
    var domainId: String = "",

    @SerializedName("name")
    var docName: String = "",

    @SerializedName("display_name")
    var docDisplayName: String = "",

    @SerializedName("path")
    var docRemotePath: String = "",

    @SerializedName("pinyin")
    var pinYin: String = "",

    @SerializedName("initial")
    var initial: String = "",

    @SerializedName("index")
    var index: Int = 0,

    @SerializedName("size")
    var size: Long = 0L,

    @SerializedName("extension")
    var extension: String = "",

    @SerializedName("md5")
    var md5: String = "",

    @SerializedName("mime_type")
    var mimeType: String = "",

    @SerializedName("file_type")
    var fileType: String = "",

    @SerializedName("downloads")
    var downloads: Int = 0,

    @field:SerializedName(value = "create_time")
    var createTime: Long = 0L,

    @field:SerializedName(value = "modify_time")
    var modifyTime: Long = 0L,

    @field:SerializedName(value = "expire_time")
    var expireTime: Long = 0L,

    @SerializedName("type")
    var docType: String = "",

    @SerializedName("state")
    var state: String = "",

    @SerializedName("owner")
    var owner: DocOwner  = DocOwner(),

    @SerializedName("metadata")
    var metadata: MutableMap<String, String> = HashMap(),

    @SerializedName("name_path")
    var namePath: String = "",

    @SerializedName("shared")
    var shared: Boolean = false,

    @SerializedName("favorite")
    var favorite: Boolean = false,

    @SerializedName("parent_id")
    var parentId: String = ""

): Parcelable
