/*
 * Reply to an edit call whose "result" object returns an "id" and a "file_id".
 */
package com.prirator.api.resp

import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocEditResp : BasicResponseJSON() {

    @SerializedName("result")
    var result: Result = Result()

    @Parcelize
    class Result : Parcelable {
        // Both ids default to empty strings when absent.
        @SerializedName("id")
        var id: String = ""

        @SerializedName("file_id")
        var fileId: String = ""
    }
}
