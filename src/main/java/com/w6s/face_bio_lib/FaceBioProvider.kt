package com.w6s.face_bio_lib

import com.google.gson.annotations.SerializedName

/**
 * Gson fills this from the provider and liveness_type JSON keys.
 */
data class FaceBioProvider(
    /**
     * 采用指定的人脸识别 sdk , 默认为 sensetime
     */
    @SerializedName("provider")
    val provider: String = "sensetime",

    /**
     * 人脸识别类型，默认采用 still 静默检测
     */
    @SerializedName("liveness_type")
    val livenessType: String = "still",
)
