/*
 * Step reply where steps start at 0 and distances empty.
 */
package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

class GetStepCountResponse {

    @SerializedName("steps")
    var steps: Long = 0

    @SerializedName("distances")
    var distances: String = ""
}
