/*
 * Edit history reply: a "result" object whose "records" array becomes DocEditHistory entries.
 */
package com.prirator.api.resp

import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocEditHistory
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocEditHistoryListResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()

    @Parcelize
    class Result : Parcelable {
        // Starts empty, so a reply lacking "records" yields no entries rather than null.
        @SerializedName("records")
        var records: List<DocEditHistory> = ArrayList()
    }
}
