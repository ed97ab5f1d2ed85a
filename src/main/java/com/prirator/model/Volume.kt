/*
 * Describes a storage volume read from JSON by Gson and passed as a Parcelable through @Parcelize;
 * readonly and shareable default to true.
 */
package com.prirator.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class Volume(
    @SerializedName("volume_id")
    var volumeId: String = "",
    @SerializedName("volume_type")
    var volumeType: String = "",
    @SerializedName("owner_id")
    var ownerId: String = "",
    @SerializedName("owner_code")
    var ownerCode: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("total_size")
    var totalSize: Long = 0,
    @SerializedName("watermark")
    var watermark: String = "",
    @SerializedName("readonly")
    var readonly: Boolean = true,
    @SerializedName("shareable")
    var shareable: Boolean = true,
    @SerializedName("max_size")
    var maxSize: Long = 0,
    @SerializedName("create_time")
    var createTime: Long = 0,
    @SerializedName("pinyin")
    var pinyin: String = ""
) : Parcelable {
    var associate: Int = 0
}
