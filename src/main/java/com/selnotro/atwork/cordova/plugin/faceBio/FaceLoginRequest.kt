/*
 * Gson request body for a face login that maps snake_case JSON keys onto fields, with two nullable
 * fields read through getters that supply defaults.
 */
package com.selnotro.atwork.cordova.plugin.faceBio

import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.annotations.SerializedName

class FaceLoginRequest (
        @SerializedName("username")
        var username: String,
        @SerializedName("client_id")
        var clientId: String,
        @SerializedName("name")
        var name: String,
        @SerializedName("type")
        private var _type: String?,
        @SerializedName("w6s_error_handle")
        private var _w6sErrorHandle: Boolean? = true
) {

    /**
     * An empty _type, as StringUtils.isEmpty judges it, yields "aliyun"; otherwise the stored
     * value is returned.
     */
    fun getType(): String {
        if (StringUtils.isEmpty(_type)) {
            return "aliyun"
        }

        return _type!!
    }

    /**
     * A null flag reads as true, matching the constructor default.
     */
    fun getW6sErrorHandle(): Boolean {
        return _w6sErrorHandle ?: true
    }
}
