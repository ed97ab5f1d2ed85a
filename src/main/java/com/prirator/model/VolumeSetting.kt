/*
 * Holds a typed setting with disabled and hidden flags, both false by default, read through Gson
 * and parcelable.
 */
package com.prirator.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class VolumeSetting(
    @SerializedName("type")
    var type: String = "",
    @SerializedName("disabled")
    var disabled: Boolean = false,
    @SerializedName("hidden")
    var hidden: Boolean = false
) : Parcelable
