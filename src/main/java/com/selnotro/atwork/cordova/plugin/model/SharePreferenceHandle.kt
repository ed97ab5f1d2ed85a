package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.utils.StringUtils

/**
 * A web app's value kept on the device: the app, the key and (to put, or as read) the value.
 */
class SharePreferenceHandle(
        @SerializedName("app_id") var appId: String? = null,
        @SerializedName("key") var key: String? = null,
        @SerializedName("value") var value: String? = null) {

    /** Both the app and the key are needed. */
    val isLegal: Boolean
        get() = !StringUtils.isEmpty(appId) && !StringUtils.isEmpty(key)
}
