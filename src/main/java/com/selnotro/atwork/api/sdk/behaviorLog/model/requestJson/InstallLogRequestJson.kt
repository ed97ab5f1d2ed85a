/*
 * Install-log request body, serialized by Gson under the keys named in @SerializedName. Every
 * field has a default, so a no-argument construction is enough to fill the whole body.
 */
package com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.google.gson.annotations.SerializedName

class InstallLogRequestJson(
        @SerializedName(value = "timestamp") var timestamp: Long = TimeUtil.getCurrentTimeInMillis(),
        @SerializedName(value = "type") var type : String = "install",
        @SerializedName(value = "platform") var platform : String = "android",
        @SerializedName(value = "domain_id") var domainId : String = AtworkConfig.DOMAIN_ID,
        @SerializedName(value = "profile") var profile : String = AtworkConfig.PROFILE,
        @SerializedName(value = "channel") var channel : String = "default",
        @SerializedName(value = "version") var version : String = AppUtil.getVersionName(BaseApplicationLike.baseContext)
        )
