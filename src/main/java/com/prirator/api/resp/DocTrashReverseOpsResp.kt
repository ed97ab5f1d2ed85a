/*
 * Models the reply to a trash reverse operation. It is shaped like the delete reply, except that
 * result.items holds full Doc objects rather than strings, and ops defaults to an empty string.
 */
package com.prirator.api.resp

import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc

import kotlinx.android.parcel.Parcelize

@Parcelize
class DocTrashReverseOpsResp : BasicResponseJSON(), Parcelable {


    @SerializedName("result")
    var result: Result = Result()

    @Parcelize
    class Result : Parcelable {
        @SerializedName("ops")
        var ops: String = ""

        @SerializedName("items")
        var items: List<Doc> = arrayListOf()
    }
}
