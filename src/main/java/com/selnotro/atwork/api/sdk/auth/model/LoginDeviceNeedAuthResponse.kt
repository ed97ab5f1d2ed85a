/*
 * Parcelable response carrying a nullable LoginDeviceNeedAuthResult from the JSON "result" field.
 * It has no default, so every constructor call must pass it.
 */
package com.selnotro.atwork.api.sdk.auth.model

import android.os.Parcelable

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class LoginDeviceNeedAuthResponse(
        @SerializedName("result")
        var result: LoginDeviceNeedAuthResult?
): BasicResponseJSON(), Parcelable
