/*
 * Reply whose "result" JSON array maps to a list of Doc objects, empty by default.
 */
package com.prirator.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocResultResp(
    @SerializedName("result")
    val result: ArrayList<Doc> = ArrayList()
) : BasicResponseJSON()
