/*
 * Face recognition login request that sets the inherited grantType to "face_id" on construction
 * and carries the biz token inside additionalFaceId.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

class LoginWithFaceBioRequest: LoginTokenJSON() {

    init {
        grantType = "face_id"
    }

    /**
     * 是否更新当前用户的 token
     */
    var saveToken: Boolean = true

    /**
     * 人脸识别需要另外上传的参数
     */
    var additionalFaceId: AdditionalFaceId = AdditionalFaceId()

    /**
     * Being inner, each AdditionalFaceId holds a reference to its enclosing request.
     */
    inner class AdditionalFaceId {
        @SerializedName("biz_token")
        var bizToken: String = ""
    }

}
