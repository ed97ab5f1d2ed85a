package com.selnotro.atwork.api.sdk.faceBio.requestModel

import com.google.gson.annotations.SerializedName

/** Turns face login on or off: with a face picture (or a photo file to send) or the encrypted login password. */
class FaceBioToggle(
    @SerializedName("face_data") var faceData: String = "",
    @SerializedName("encrypted_pwd") var encryptedPwd: String? = null,
) {
    @SerializedName("enable")
    var toggleEnable: Boolean = false
        private set

    @SerializedName("face_id")
    var faceId: String? = null

    @Transient
    var photoPath: String = ""

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("additional_face_id")
    val additionalFaceId = AdditionalFaceId()

    fun setToggleEnable(enable: Boolean) {
        toggleEnable = enable
    }

    class AdditionalFaceId {
        @SerializedName("biz_token")
        private var bizToken: String? = null

        fun setBizToken(token: String?) {
            bizToken = token
        }
    }
}
