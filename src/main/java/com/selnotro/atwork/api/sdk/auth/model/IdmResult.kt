/*
 * Parcelable pair of cause and result code from the IDM JSON, both defaulting to empty strings in
 * the constructor.
 */
package com.selnotro.atwork.api.sdk.auth.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class IdmResult(
        @SerializedName("cause") var cause: String = "",
        @SerializedName("result_code") var resultCode: String = "",
): Parcelable
