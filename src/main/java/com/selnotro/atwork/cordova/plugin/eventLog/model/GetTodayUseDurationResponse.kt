package com.selnotro.atwork.cordova.plugin.eventLog.model

import com.google.gson.annotations.SerializedName

/** How long the app was used today, in millis. */
class GetTodayUseDurationResponse(@SerializedName("duration") var duration: Long)
