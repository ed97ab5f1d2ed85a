/*
 * Holds a document's owner, read by Gson from the SerializedName keys and Parcelable so that
 * DocEditHistory can write it into its parcel.
 */
package com.prirator.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class DocOwner(
    @SerializedName("domain_id")
    var domainId: String = "",

    @SerializedName("user_id")
    var userId: String = "",

    @SerializedName("username")
    var username: String = "",

    @SerializedName("name")
    var name: String = ""
) : Parcelable
