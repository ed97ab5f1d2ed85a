/*
 * Holds an editor's id, username and name, read by Gson from same-named JSON keys, as a parcelable
 * class.
 */
package com.prirator.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class Editor(
        @SerializedName("id")
        var id: String = "",
        @SerializedName("username")
        var username: String = "",
        @SerializedName("name")
        var name: String = ""
) : Parcelable
