/*
 * Carries a volume's detailed settings and usage, read from JSON through @SerializedName keys and
 * passed as a Parcelable by @Parcelize. Unlike Volume, it defaults readonly and shareable to
 * false, and it adds a file count, a per-file size limit and two millisecond durations.
 */
package com.prirator.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every field is mutable and has a default, so the class can be built with no arguments.
 */
@Parcelize
class VolumeInfo(
    @SerializedName("volume_id")
    var volumeId: String = "",
    @SerializedName("volume_type")
    var volumeType: String = "",
    @SerializedName("owner_code")
    var ownerCode: String = "",
    @SerializedName("owner_id")
    var ownerId: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("watermark")
    var watermark: String = "",
    @SerializedName("readonly")
    var readonly: Boolean = false,
    @SerializedName("shareable")
    var shareable: Boolean = false,
    @SerializedName("files")
    var files: Int = 0,
    @SerializedName("total_size")
    var totalSize: Long = 0,
    @SerializedName("max_size")
    var maxSize: Long = 0,
    @SerializedName("max_file_size")
    var maxFileSize: Long = 0,
    @SerializedName("expire_after_mills")
    var expireAfterMills: Long = 0,
    @SerializedName("create_time")
    var createTime: Long = 0,
    @SerializedName("share_item_default_mills")
    var shareItemDefaultMills: Long = 0
) : Parcelable
