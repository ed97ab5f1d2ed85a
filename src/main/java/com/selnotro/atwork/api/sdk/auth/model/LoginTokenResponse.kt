package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * The backend's answer to a successful login.
 */
class LoginTokenResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: Result? = null

    class Result {
        @SerializedName("access_token")
        var accessToken: String = ""

        @SerializedName("refresh_token")
        var refreshToken: String = ""

        /** The logged-in user's id. */
        @SerializedName("client_id")
        var clientId: String = ""

        @SerializedName("domain_id")
        var domainId: String = ""
    }
}
