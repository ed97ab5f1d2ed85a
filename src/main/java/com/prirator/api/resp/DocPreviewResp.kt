/*
 * Preview reply whose "result" object carries a "dest_ids" array of strings, kept in a mutable
 * ArrayList that starts empty.
 */
package com.prirator.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocPreviewResp : BasicResponseJSON() {
    class Result {
        @SerializedName("dest_ids")
        var destIds: ArrayList<String> = ArrayList()
    }

    @SerializedName("result")
    var result: Result = Result()
}
