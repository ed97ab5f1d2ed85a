/*
 * Reply carrying one DocCollection under "result"; a reply without that key keeps the freshly
 * built default DocCollection.
 */
package com.prirator.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocCollection
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocCollectionResp : BasicResponseJSON() {
    @SerializedName("result")
    var docCollection: DocCollection = DocCollection()
}
