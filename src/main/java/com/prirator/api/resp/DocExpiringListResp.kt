/*
 * Expiring-documents reply: the "result" object pairs "total_count" with a "records" list of Doc.
 */
package com.prirator.api.resp

import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocExpiringListResp(
    @SerializedName("result")
    var result: Result = Result()
) : BasicResponseJSON() {

    /**
     * All parameters have defaults, so Kotlin emits a no-arg constructor for Gson to call.
     */
    @Parcelize
    class Result(
        @SerializedName("total_count")
        var totalCount: Int = 0,

        @SerializedName("records")
        var records: List<Doc> = ArrayList()
    ) : Parcelable
}
