/*
 * Parses a response whose "result" object is a single Volume.
 */
package com.prirator.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Volume
import kotlinx.android.parcel.Parcelize

/**
 * @class: VolumeResp
 * @package: com.prirator.api.resp
 */
@Parcelize
class VolumeResp: BasicResponseJSON() {

    /**
     * Defaults to a new Volume, so callers see an empty volume rather than null when "result" is
     * absent.
     */
    @SerializedName("result")
    var volume: Volume = Volume()
}
