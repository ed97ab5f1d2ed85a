/*
 * Fetches the advertisement list and posts advertisement events over HTTP, both using the
 * logged-in user's access token read through the context. Each call builds its URL with
 * String.format, runs the request through the shared HTTP component, and parses the body with
 * JsonUtil only when the network call succeeded.
 */
package com.selnotro.atwork.api.sdk.advertisement

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.advertisement.model.response.GetAdvertisesListResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementEvent
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

object AdvertisementNetSyncService {

    fun getAdvertisements(context: Context, orgCode: String, kind: String): HttpResult {
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        // The placeholders in the advertisements URL template are filled in order: org code, then
        // kind, then access token.
        val url = String.format(UrlConstantManager.getInstance().advertisements, orgCode, kind, accessToken)
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        // When the network call fails, the HttpResult is returned as is, and no parsed response is
        // passed to it.
        if (result.isNetSuccess) {
            val response = JsonUtil.fromJson(result.result, GetAdvertisesListResponse::class.java)
            result.result(response)
        }

        return result
    }

    fun postAdvertisementEvent(
            context: Context,
            advertisementEvent:
            AdvertisementEvent
    ): HttpResult {
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val url = String.format(UrlConstantManager.getInstance().postAdvertisementsEvent(), accessToken)
        // The event is serialized with the Gson from AdvertisementEvent.getGson instead of
        // JsonUtil, and the reply is parsed as a plain BasicResponseJSON.
        val result = HttpURLConnectionComponent.getInstance().postHttp(url, AdvertisementEvent.getGson().toJson(advertisementEvent))
        if (result.isNetSuccess) {
            val response = JsonUtil.fromJson(result.result, BasicResponseJSON::class.java)
            result.result(response)
        }

        return result
    }
}
