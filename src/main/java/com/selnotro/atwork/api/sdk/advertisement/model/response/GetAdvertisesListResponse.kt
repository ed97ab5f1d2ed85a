/*
 * Gson-mapped advertisement list response. The JSON "result" field becomes a nullable list of
 * AdvertisementConfig, and it stays null when absent.
 */
package com.selnotro.atwork.api.sdk.advertisement.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementConfig
import com.google.gson.annotations.SerializedName

class GetAdvertisesListResponse: BasicResponseJSON() {
    @SerializedName("result")
    var result: List<AdvertisementConfig>? = null
}
