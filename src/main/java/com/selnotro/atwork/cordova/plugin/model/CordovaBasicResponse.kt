/*
 * Open base for Cordova plugin replies, where code defaults to -1 and message to null.
 */
package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

open class CordovaBasicResponse(

        @SerializedName("code")
        var code: Int = -1,
        @SerializedName("message")
        var message: String? = null
)
