package com.selnotro.atwork.api.sdk.auth.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The backend's answer to a login from a device the account has not authorized yet.
 */
@Parcelize
class LoginDeviceNeedAuthResult(
        @SerializedName("user_id")
        var userId: String? = null,

        /** Where the authorization code is sent. */
        @SerializedName("mobile")
        var mobile: String? = null,

        @SerializedName("device_id")
        var deviceId: String? = null
) : Parcelable
