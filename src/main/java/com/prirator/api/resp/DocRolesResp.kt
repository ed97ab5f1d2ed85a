/*
 * Models a JSON response whose "result" array wraps each DocRole in an object under "role", so
 * callers read result[i].docRole. Both levels are Parcelable, and each defaults to empty.
 */
package com.prirator.api.resp

import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocRole

import kotlinx.android.parcel.Parcelize

@Parcelize
class DocRolesResp(
    @SerializedName("result")
    val result: ArrayList<Result> = arrayListOf()
) : BasicResponseJSON(), Parcelable {

    @Parcelize
    class Result(
        @SerializedName("role")
        var docRole: DocRole = DocRole()
    ) : Parcelable
}
