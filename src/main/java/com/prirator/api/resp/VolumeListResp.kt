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
class VolumeListResp : BasicResponseJSON() {

    @SerializedName("result")
    var result: Result = Result()

    @Parcelize
    class Result : Parcelable {
        // Defaults to true, so a response lacking "custom_volume_enabled" is treated as enabled.
        @SerializedName("custom_volume_enabled")
        var customVolumeEnable = true

        // Read from the JSON key "volumes". It is empty when absent.
        @SerializedName("volumes")
        var volumeList = arrayListOf<Volume>()
    }
}
