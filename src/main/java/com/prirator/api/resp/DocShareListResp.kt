/*
 * Models a share-list response whose result object carries DocShare entries under "items". With no
 * annotation on result, Gson maps it by its field name "result".
 */
package com.prirator.api.resp

import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocShare

import kotlinx.android.parcel.Parcelize

@Parcelize
class DocShareListResp : BasicResponseJSON(), Parcelable {

    var result = Result()

    @Parcelize
    class Result : Parcelable {
        @SerializedName("items")
        var items = arrayListOf<DocShare>()
    }
}
