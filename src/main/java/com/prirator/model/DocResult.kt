/*
 * Reads a response whose result field holds a Doc, on top of BasicResponseJSON's own fields.
 */
package com.prirator.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocResult : BasicResponseJSON() {

    @SerializedName("result")
    var doc = Doc()
}
