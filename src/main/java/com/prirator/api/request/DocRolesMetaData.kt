/*
 * Pairs a scope with a metadata string and an integer type; the Gson keys match the property
 * names, and instances are Parcelable.
 */
package com.prirator.api.request

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocRolesMetaData(
        @SerializedName("scope")
        var scope: String = "",
        @SerializedName("metadata")
        var metadata: String = "",
        @SerializedName("type")
        var type: Int = 0
) : Parcelable
