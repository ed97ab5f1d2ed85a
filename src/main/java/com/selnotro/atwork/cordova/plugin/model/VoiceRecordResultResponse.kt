/*
 * Voice-record reply holding one message, empty by default.
 */
package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

class VoiceRecordResultResponse(
    @SerializedName("message")
    var message: String = ""
)
