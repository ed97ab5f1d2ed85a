package com.selnotro.atwork.api.sdk.faceBio

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.faceBio.responseModel.FaceBioTokenResult
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import java.net.URLEncoder

/** Face login's calls, each run on the calling thread. */
object FaceBioSyncNetService {

    private fun token(context: Context) = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    private fun enc(value: String?) = URLEncoder.encode(value ?: "", "UTF-8")

    private fun <T : BasicResponseJSON> parse(result: HttpResult, type: Class<T>): HttpResult {
        if (result.isNetSuccess) result.result(JsonUtil.fromJson(result.result, type))
        return result
    }

    fun setFaceBioFilm(context: Context, json: String): HttpResult =
        parse(HttpURLConnectionComponent.getInstance().postHttp(String.format(UrlConstantManager.getInstance().faceBioFilmUrl, token(context)), json), SetFaceBioFilmResult::class.java)

    fun enableFaceIdAuth(context: Context, provider: String, json: String): HttpResult = toggle(context, "enable", provider, json)

    fun disableFaceIdAuth(context: Context, provider: String, json: String): HttpResult = toggle(context, "disable", provider, json)

    private fun toggle(context: Context, action: String, provider: String, json: String): HttpResult =
        parse(HttpURLConnectionComponent.getInstance().postHttp(String.format(UrlConstantManager.getInstance().faceBioToggleUrl, action, enc(provider), token(context)), json), BasicResponseJSON::class.java)

    fun getAuthorizedFaceBioToken(context: Context, provider: String, livenessType: String, lastIllegalApiToken: String?): HttpResult =
        parse(HttpURLConnectionComponent.getInstance().postHttp(String.format(UrlConstantManager.getInstance().faceBioTokenUrl, enc(provider), enc(livenessType), enc(lastIllegalApiToken), token(context)), "{}"), FaceBioTokenResult::class.java)

    fun getUnAuthorizeFaceBioTokenUrl(username: String, livenessType: String): HttpResult =
        parse(HttpURLConnectionComponent.getInstance().postHttp(String.format(UrlConstantManager.getInstance().faceBioUnAuthorizedTokenUrl, enc(username), enc(livenessType)), "{}"), FaceBioTokenResult::class.java)

    fun verifyFaceBio(context: Context, data: String): HttpResult =
        parse(HttpURLConnectionComponent.getInstance().postHttp(String.format(UrlConstantManager.getInstance().faceBioVerifyUrl, token(context)), data), BasicResponseJSON::class.java)
}
