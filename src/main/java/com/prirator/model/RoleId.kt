/*
 * Holds a role record whose JSON keys Gson maps through @SerializedName, and which @Parcelize
 * makes passable as a Parcelable.
 */
package com.prirator.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Only property is read-only; every other field can be reassigned.
 */
@Parcelize
class RoleId(
    @SerializedName("domain_id")
    var domainId: String = "",
    @SerializedName("owner_code")
    var ownerCode: String = "",
    @SerializedName("id")
    var id: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("acl")
    var acl: Int = 0,
    @SerializedName("property")
    val property: String = ""
) : Parcelable
