/*
 * Parses a volume-list response whose "result" object carries a custom-volume flag and a list of
 * Volume items.
 */
package com.prirator.api.resp

import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Volume
import kotlinx.android.parcel.Parcelize

/**
 * @class: VolumeListResp
 * @package: com.prirator.api.resp
 */
@Parcelize
class VolumeListResp(
    @SerializedName("result")
    var result: Result = Result()
) : BasicResponseJSON() {

    /**
     * A payload without "custom_volume_enabled" reads as enabled, because the default is true.
     */
    @Parcelize
    class Result(
        @SerializedName("custom_volume_enabled")
        var customVolumeEnable: Boolean = true,

        @SerializedName("volumes")
        var volumeList: ArrayList<Volume> = arrayListOf()
    ) : Parcelable {
    }
}
