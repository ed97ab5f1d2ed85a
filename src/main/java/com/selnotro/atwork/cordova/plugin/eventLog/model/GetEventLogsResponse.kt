/*
 * Wraps LogItem entries for Gson as the JSON "logs" array.
 */
package com.selnotro.atwork.cordova.plugin.eventLog.model

import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetEventLogsResponse(@Expose @SerializedName("logs") val logs: List<LogItem>)
