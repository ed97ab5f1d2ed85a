/*
 * Parcelable response that adds a nullable IdmResult, read from the JSON "result" field, to the
 * BasicResponseJSON fields.
 */
package com.selnotro.atwork.api.sdk.auth.model

import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class IdmResponse(@SerializedName("result") var result: IdmResult? = null): BasicResponseJSON(), Parcelable
