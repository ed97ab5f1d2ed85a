/*
 * Reply body parsed by Gson, where the JSON "result" object carries a "records" array that lands
 * in associates as Volume items, both levels being Parcelable.
 */
package com.prirator.api.resp

import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Volume
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocAssociateResp : BasicResponseJSON() {

    @SerializedName("result")
    var result: Result = Result()

    @Parcelize
    class Result : Parcelable {
        @SerializedName("records")
        var associates: ArrayList<Volume> = ArrayList()
    }
}
