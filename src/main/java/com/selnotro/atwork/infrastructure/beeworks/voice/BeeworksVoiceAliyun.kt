/*
 * Carries the aliyun fields nested under the voice configuration's aliyun key.
 */
package com.selnotro.atwork.infrastructure.beeworks.voice

import com.google.gson.annotations.SerializedName

/**
 * All three read-only fields have defaults, which gives this class a no-argument constructor as
 * well.
 */
class BeeworksVoiceAliyun(
        @SerializedName("keyId")
        val keyId: String = "",
        @SerializedName("keySecret")
        val keySecret: String = "",
        @SerializedName("appKey")
        val appKey: String = "") {

}
