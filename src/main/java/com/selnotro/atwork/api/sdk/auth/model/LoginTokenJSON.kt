package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

/**
 * A login request: which grant (password, face, security code), for whom, from which device.
 */
open class LoginTokenJSON {

    @SerializedName("grant_type")
    var grantType: String = "password"

    /** The account name. */
    @SerializedName("client_id")
    var clientId: String? = null

    /** The password, for the password grant. */
    @SerializedName("client_secret")
    var clientSecret: String? = null

    @SerializedName("domain_id")
    var domainId: String? = null

    @SerializedName("device_id")
    var deviceId: String? = null

    @SerializedName("device_platform")
    var devicePlatform: String = "ANDROID"

    @SerializedName("secure_code")
    var secureCode: String? = null
}
