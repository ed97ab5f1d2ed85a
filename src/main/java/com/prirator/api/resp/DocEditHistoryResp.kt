/*
 * Reply holding a single DocEditHistory under "result", defaulting to a newly built DocEditHistory
 * when the key is absent.
 */
package com.prirator.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.DocEditHistory
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocEditHistoryResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: DocEditHistory = DocEditHistory()
}
