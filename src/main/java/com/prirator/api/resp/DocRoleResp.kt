/*
 * Reply whose "result" object pairs a Doc under "item" with an "acl" integer.
 */
package com.prirator.api.resp

import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocRoleResp(
    @SerializedName("result")
    var result: Result = Result()
) : BasicResponseJSON() {

    @Parcelize
    class Result(
        @SerializedName("item")
        var doc: Doc = Doc(),

        @SerializedName("acl")
        var acl: Int = 0
    ) : Parcelable
}
