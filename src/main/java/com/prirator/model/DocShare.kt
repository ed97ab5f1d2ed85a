/*
 * Holds a document share's password, item id, privacy flag and share id as a parcelable Doc
 * subtype that Gson reads from JSON.
 */
package com.prirator.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class DocShare(
        @SerializedName("password")
        var password: String = "",
        @SerializedName("item_id")
        var fileItemId: String = "",
        @SerializedName("is_private")
        var IsPrivate: Boolean = true,
        var shareId: String = ""
) : Doc(), Parcelable
