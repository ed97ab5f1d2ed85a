package com.selnotro.atwork.cordova.plugin.eventLog.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.utils.StringUtils

/**
 * Which logs the web page asks for: their type, and the period they began in (millis; 0 leaves that end open).
 */
class GetEventLogsRequest(
        @SerializedName("type") var type: String = "",
        @SerializedName("from") var from: Long = 0L,
        @SerializedName("to") var to: Long = 0L) {

    fun isLegal(): Boolean = !StringUtils.isEmpty(type)
}
