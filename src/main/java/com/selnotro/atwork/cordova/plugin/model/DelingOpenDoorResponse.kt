/*
 * Door-open reply whose status is -1 and message empty until set.
 */
package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

class DelingOpenDoorResponse(
    @SerializedName("status")
    var status: Int = -1,

    @SerializedName("message")
    var message: String = ""
)
