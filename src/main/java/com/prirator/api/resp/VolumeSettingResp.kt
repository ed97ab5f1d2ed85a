/*
 * Parses a response whose "result" is a JSON array of VolumeSetting entries.
 */
package com.prirator.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.VolumeSetting
import kotlinx.android.parcel.Parcelize

@Parcelize
class VolumeSettingResp: BasicResponseJSON() {

    /**
     * Starts as an empty list, so a response without "result" yields no settings rather than null.
     */
    @SerializedName("result")
    var result: ArrayList<VolumeSetting> = arrayListOf()
}
