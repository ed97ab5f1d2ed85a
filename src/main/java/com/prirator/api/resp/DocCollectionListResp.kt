/*
 * Reply whose "result" key is a JSON array mapped straight to a list of DocCollection items,
 * starting empty.
 */
package com.prirator.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocCollection
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocCollectionListResp : BasicResponseJSON() {

    @SerializedName("result")
    val docCollectionList = arrayListOf<DocCollection>()
}
