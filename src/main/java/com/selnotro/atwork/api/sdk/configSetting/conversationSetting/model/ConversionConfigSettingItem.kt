package com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model

import com.google.gson.annotations.SerializedName

/**
 * The user's settings of one conversation (with whom: id, type, domain): kept on top of the list, notices muted.
 */
class ConversionConfigSettingItem(
        @SerializedName("participant_id") var participantId: String = "",
        @SerializedName("participant_type") var participantType: String = "",
        @SerializedName("domain_id") var domainId: String = "",
        @SerializedName("sticky") var sticky: Boolean = false,
        @SerializedName("shield") var shield: Boolean = false)
