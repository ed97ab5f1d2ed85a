/*
 * Models the reply to a trash delete operation. result.ops names the operation as a string, and
 * result.items lists the affected entries as strings, both empty by default.
 */
package com.prirator.api.resp

import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class DocTrashDeleteOpsResp : BasicResponseJSON(), Parcelable {


    @SerializedName("result")
    var result: Result = Result()

    @Parcelize
    class Result : Parcelable {
        @SerializedName("ops")
        var ops: String = ""

        @SerializedName("items")
        var items: List<String> = arrayListOf()
    }
}
