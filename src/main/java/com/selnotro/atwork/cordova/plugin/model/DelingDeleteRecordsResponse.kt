package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

/**
 * How many records the lock deleted, -1 when it could not be reached.
 */
class DelingDeleteRecordsResponse(
    @SerializedName("result")
    var result: Int
)
