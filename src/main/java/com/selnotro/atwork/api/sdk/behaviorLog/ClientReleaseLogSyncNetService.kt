/*
 * Reports an install event to the client release log endpoint. It builds the URL from the login
 * access token and posts a default InstallLogRequestJson. On network success, it parses the reply
 * into BasicResponseJSON and stores it back on the same HttpResult.
 */
package com.selnotro.atwork.api.sdk.behaviorLog

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson.InstallLogRequestJson
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

class ClientReleaseLogSyncNetService {
    fun installLog(context: Context): HttpResult {
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        var requestUrl = UrlConstantManager.getInstance().clientReleaseLogsUrl()
        // The URL template takes the access token as its only format argument.
        requestUrl = String.format(requestUrl, accessToken)

        val requestJson = InstallLogRequestJson()
        // Unlike the conversation-settings post, this call passes an explicit 10000 limit to
        // postHttp.
        val httpResult = HttpURLConnectionComponent.getInstance()
                .postHttp(requestUrl, JsonUtil.toJson(requestJson), 10000)

        // On network failure the HttpResult goes back without a parsed model, so callers check
        // isNetSuccess before reading it.
        if (httpResult.isNetSuccess) {
            val json = httpResult.result
            val model = NetGsonHelper.fromNetJson(json, BasicResponseJSON::class.java)
            httpResult.result(model)
        }

        return httpResult
    }
}
