package com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.response

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingItem
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The user's conversation settings. */
class ConversionConfigSettingsResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: List<ConversionConfigSettingItem> = emptyList()
}
