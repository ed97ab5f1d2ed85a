/*
 * Syncs per-conversation settings for the logged-in user with the server. Both calls format the
 * same conversationsSetting URL with the user id and access token. The setter posts the item list
 * as JSON and parses a BasicResponseJSON. The getter issues a GET and parses a
 * ConversionConfigSettingsResponse. Each returns its HttpResult, with the parsed model attached
 * only on network success.
 */
package com.selnotro.atwork.api.sdk.configSetting.conversationSetting

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingItem
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.response.ConversionConfigSettingsResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

/**
 * This is a stateless singleton, and each method blocks until its HTTP call returns a result.
 */
object ConversionConfigSettingSyncNetService {
    fun setConversationsSetting(context: Context,
                                conversionConfigSettingItems: List<ConversionConfigSettingItem>): HttpResult {

        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        var requestUrl = UrlConstantManager.getInstance().conversationsSetting
        // Argument order matters: the template takes the user id first and the access token
        // second.
        requestUrl = String.format(requestUrl, userId, accessToken)

        // The whole list is serialized as one JSON array, so an empty list is still sent as a
        // request.
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(requestUrl, JsonUtil.toJsonList(conversionConfigSettingItems))

        if (httpResult.isNetSuccess) {
            val json = httpResult.result
            val model = NetGsonHelper.fromNetJson(json, BasicResponseJSON::class.java)
            httpResult.result(model)
        }

        return httpResult
    }

    fun getConversationsSetting(context: Context): HttpResult {

        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        var requestUrl = UrlConstantManager.getInstance().conversationsSetting
        requestUrl = String.format(requestUrl, userId, accessToken)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(requestUrl)

        if (httpResult.isNetSuccess) {
            val json = httpResult.result
            // The GET reply carries the stored settings, so it is parsed into the fuller response
            // type rather than the bare BasicResponseJSON used for the post.
            val model = NetGsonHelper.fromNetJson(json, ConversionConfigSettingsResponse::class.java)

            httpResult.result(model)
        }

        return httpResult
    }

}
