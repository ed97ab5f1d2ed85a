package com.selnotro.atwork.api.sdk.faceBio.requestModel

import com.google.gson.annotations.SerializedName

/** Sets the face photo face login compares with (Base64 JPEG), confirmed by the encrypted login password. */
class FaceBioFilmRequest(@SerializedName("provider") val provider: String) {
    @SerializedName("face_id")
    var faceId: String? = null

    @SerializedName("password")
    var password: String? = null
}
