package com.selnotro.atwork.api.sdk.faceBio

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.velbevan.threadGear.AsyncTaskThreadPool
import java.net.URLEncoder

/** Face login's calls in the background; listeners hear back on the main thread. */
object FaceBioAsyncNetService {

    fun isFaceBioAuthOpen(username: String, listener: OnFaceBioResultListener<IsFaceBioAuthResult>?) {
        AsyncTaskThreadPool.getInstance().execute {
            val result = HttpURLConnectionComponent.getInstance().getHttp(String.format(UrlConstantManager.getInstance().faceBioOpenUrl, URLEncoder.encode(username, "UTF-8")))
            if (result.isNetSuccess) result.result(JsonUtil.fromJson(result.result, IsFaceBioAuthResult::class.java))
            AtworkApplicationLike.runOnMainThread {
                if (result.isRequestSuccess) listener?.onSuccess(result.resultResponse as IsFaceBioAuthResult)
                else listener?.onFailure(result.resultResponse?.status ?: -2, result.error)
            }
        }
    }
}
