/*
 * Fetches APK verification info synchronously. It takes the APK's MD5 from VerifyApkUtil and fills
 * it into the verify URL template. It then runs a blocking GET, and only when the network call
 * succeeds does it parse the body into an ApkVerifyInfoResponse.
 */
package com.selnotro.atwork.api.sdk.secure

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.secure.model.response.ApkVerifyInfoResponse
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.utils.VerifyApkUtil

object ApkVerifyInfoSyncNetService {

    fun getApkVerifyInfo(context: Context): HttpResult {
        // The hash is lowercased so the URL always carries it in one case.
        val md5 = VerifyApkUtil.getApkMd5(context).toLowerCase()

        val url = UrlConstantManager.getInstance().apkVerifyInfoUrl.format(md5)
        return HttpURLConnectionComponent.getInstance().getHttp(url).apply {
            // On failure the HttpResult comes back unparsed, so callers must check isNetSuccess
            // first.
            if (isNetSuccess) {
                result(NetGsonHelper.fromNetJson(result, ApkVerifyInfoResponse::class.java))
            }
        }
    }

}
