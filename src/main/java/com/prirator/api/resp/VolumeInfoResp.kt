/*
 * Parses a response whose "result" object becomes one VolumeInfo.
 */
package com.prirator.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.VolumeInfo
import kotlinx.android.parcel.Parcelize

@Parcelize
class VolumeInfoResp: BasicResponseJSON() {

    /**
     * Starts as a new VolumeInfo, so it is non-null before parsing.
     */
    @SerializedName("result")
    var volumeInfo: VolumeInfo = VolumeInfo()
}
