/*
 * Holds voice configuration parsed from JSON: an on/off flag, an sdk string, optional aliyun
 * settings and an optional scope list.
 */
package com.selnotro.atwork.infrastructure.beeworks.voice

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; a JSON object
 * missing enabled then leaves it false.
 */
class BeeworksVoice(
    @SerializedName("enabled")
    val enabled: Boolean = false,

    @SerializedName("sdk")
    val sdk: String = "",

    @SerializedName("aliyun")
    val aliyunSdk: BeeworksVoiceAliyun? = null,

    @SerializedName("scope")
    var scope: Array<String>? = null
) {
}
