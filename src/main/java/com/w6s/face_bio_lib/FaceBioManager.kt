/*
 * Wraps the face-recognition server calls: checking whether the feature is on for a user,
 * uploading a reference photo, switching the feature on or off, fetching liveness tokens and
 * verifying a liveness result. Except for the status query and the verify short-cut, each call
 * runs in an AsyncTask on a shared pool. The blocking network service is called in doInBackground,
 * and the outcome is reported on the main thread through the optional listener. Photos are sent as
 * compressed Base64 JPEG text inside JSON built by a Gson that leaves HTML characters unescaped.
 * Failures carry the server status, or -2 when no response body came back.
 */
package com.w6s.face_bio_lib

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Base64
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.api.sdk.auth.util.getEncryptedPwd
import com.selnotro.atwork.api.sdk.faceBio.FaceBioAsyncNetService
import com.selnotro.atwork.api.sdk.faceBio.FaceBioSyncNetService
import com.selnotro.atwork.api.sdk.faceBio.requestModel.FaceBioFilmRequest
import com.selnotro.atwork.api.sdk.faceBio.requestModel.FaceBioToggle
import com.selnotro.atwork.api.sdk.faceBio.responseModel.FaceBioTokenResult
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.BitmapUtil
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper
import com.selnotro.atwork.infrastructure.utils.Logger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File

/**
 * A Kotlin object holding no fields, so every call depends only on its own arguments and the
 * shared singletons it reads.
 */
object FaceBioManager {

    /**
     * 查询用户人脸识别开关是否开启
     */
    fun isFaceBioAuthOpen(username: String, listener: OnFaceBioResultListener<IsFaceBioAuthResult>?) {
        // Passed straight to the async service; no AsyncTask is created here, so the listener is
        // called on whatever thread that service uses.
        FaceBioAsyncNetService.isFaceBioAuthOpen(username, listener)
    }

    /**
     * 设置人脸识别的图片 Id
     */
    fun setFaceBioFilm(
        context: Context,
        usePwd: Boolean,
        photoPath: String?,
        listener: OnFaceBioResultListener<SetFaceBioFilmResult>?,
    ) {
        // executeOnExecutor with the shared pool lets these tasks run in parallel instead of
        // queuing on AsyncTask's default serial executor.
        object : AsyncTask<Void, Void, HttpResult>() {

            override fun doInBackground(vararg params: Void): HttpResult {
                val filmRequest = FaceBioFilmRequest(FaceBioProvider().provider)
                // Fetched every time but only read when usePwd is true; the !! below then throws
                // on the background thread if no login user is stored.
                val loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(context)
                // With a null path faceId stays unset, so the request carries only the provider
                // and, if asked for, the password.
                if (null != photoPath) {
                    filmRequest.faceId = compressPhoto(photoPath)
                }
                if (usePwd) {
                    // The password is re-encrypted from the stored real username and password
                    // rather than taken from the caller.
                    filmRequest.password = getEncryptedPwd(
                        context,
                        loginUserBasic!!.mLoginRealUsername,
                        loginUserBasic.password
                    )
                }
                val json = getHtmlGson().toJson(filmRequest)
                return FaceBioSyncNetService
                    .setFaceBioFilm(context, json)
            }

            override fun onPostExecute(result: HttpResult) {
                if (result.isRequestSuccess) {
                    if (null != listener) {
                        // The cast expects the sync service to place a SetFaceBioFilmResult in
                        // resultResponse on success; any other type throws ClassCastException on
                        // the main thread.
                        listener.onSuccess(result.resultResponse as SetFaceBioFilmResult)
                    }
                } else {
                    if (null != listener) {
                        listener.onFailure(getFailCode(result), result.error)
                    }
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * 启用或关闭人脸识别
     */
    fun toggleFaceBioAuth(
        context: Context,
        toggle: FaceBioToggle,
        listener: OnFaceBioResultListener<BasicResponseJSON>?,
    ) {
        object : AsyncTask<Void, Void, HttpResult>() {
            override fun doInBackground(vararg params: Void): HttpResult {
                //在推送照片之前先将照片从路径转换成 base64
                if (!TextUtils.isEmpty(toggle.photoPath) && File(toggle.photoPath).exists()) {
                    // Writes into the caller's toggle object, so the Base64 photo stays on it
                    // after this call.
                    toggle.faceId = compressPhoto(toggle.photoPath)
                }
                val json = getHtmlGson().toJson(toggle)
                // The same JSON body goes to both endpoints; only toggleEnable decides which one
                // is called.
                return if (toggle.toggleEnable) {
                    FaceBioSyncNetService
                        .enableFaceIdAuth(context, FaceBioProvider().provider, json)
                } else {
                    FaceBioSyncNetService
                        .disableFaceIdAuth(context, FaceBioProvider().provider, json)
                }
            }

            override fun onPostExecute(result: HttpResult) {
                if (result.isRequestSuccess) {
                    if (null != listener) {
                        listener.onSuccess(result.resultResponse)
                    }
                } else {
                    if (null != listener) {
                        listener.onFailure(getFailCode(result), result.error)
                    }
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * Get KYC token by authorized and service control api
     */
    fun getAuthorizedFaceBioToken(
        context: Context,
        livenessType: String,
        lastIllegalApiToken: String? = null,
        listener: OnFaceBioResultListener<FaceBioTokenResult>?,
    ) {
        object : AsyncTask<Void, Void, HttpResult>() {
            override fun doInBackground(vararg params: Void): HttpResult {
                // An empty livenessType falls back to the domain's faceIdSettings;
                // lastIllegalApiToken is forwarded as given, null by default.
                val faceBioToken = FaceBioSyncNetService.getAuthorizedFaceBioToken(
                    context,
                    FaceBioProvider().provider,
                    if (TextUtils.isEmpty(livenessType))
                        DomainSettingsManager.getInstance().faceIdSettings
                    else livenessType,
                    lastIllegalApiToken
                )
                return faceBioToken
            }

            override fun onPostExecute(result: HttpResult) {
                if (result.isRequestSuccess) {
                    if (null != listener) {
                        listener.onSuccess(result.resultResponse as FaceBioTokenResult)
                    }
                } else {
                    if (null != listener) {
                        listener.onFailure(getFailCode(result), result.error)
                    }
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * Get KYC token by unauthorized and service control api
     */
    fun getUnAuthorizeFaceBioTokenUrl(
        context: Context,
        username: String,
        livenessType: String,
        listener: OnFaceBioResultListener<FaceBioTokenResult>?,
    ) {
        object : AsyncTask<Void, Void, HttpResult>() {
            override fun doInBackground(vararg params: Void): HttpResult {
                // No context is passed here; the user is identified only by the username, with the
                // same livenessType fallback as the authorised call.
                val faceBioTokenUrl = FaceBioSyncNetService.getUnAuthorizeFaceBioTokenUrl(
                    username,
                    if (TextUtils.isEmpty(livenessType))
                        DomainSettingsManager.getInstance().faceIdSettings
                    else livenessType
                )
                return faceBioTokenUrl
            }

            override fun onPostExecute(result: HttpResult) {
                if (result.isRequestSuccess) {
                    if (null != listener) {
                        listener.onSuccess(result.resultResponse as FaceBioTokenResult)
                    }
                } else {
                    if (null != listener) {
                        listener.onFailure(getFailCode(result), result.error)
                    }
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }


    /**
     *  Result of authorization through service control
     */
    fun verify(
        context: Context,
        data: String,
        listener: OnFaceBioResultListener<BasicResponseJSON>?,
    ) {
        Logger.i(
            "[sensetime]",
            "[sensetime] call verify start needVerifyRemoteDoubleCheck ： ${FaceBioStrategyImpl.needVerifyRemoteDoubleCheck()} "
        )
        // When no remote double check is required, data is ignored and a status-0 response is
        // reported at once on the caller's thread, with no network call.
        if (!FaceBioStrategyImpl.needVerifyRemoteDoubleCheck()) {
            val basicResponseJsonBean = BasicResponseJSON()
            basicResponseJsonBean.status = 0
            if (null != listener) {
                listener.onSuccess(basicResponseJsonBean)
            }
        } else {
            Logger.i("[sensetime]", "[sensetime] verifyFaceBio start")
            object : AsyncTask<Void, Void, HttpResult>() {
                override fun doInBackground(vararg params: Void): HttpResult {
                    // The whole HttpResult is written to the log after the blocking verification
                    // returns.
                    val httpResult = FaceBioSyncNetService.verifyFaceBio(context, data)
                    Logger.i("[sensetime]", "[sensetime] verifyFaceBio end  result: $httpResult")
                    return httpResult
                }

                override fun onPostExecute(result: HttpResult) {
                    if (result.isRequestSuccess) {
                        if (null != listener) {
                            listener.onSuccess(result.resultResponse)
                        }
                    } else {
                        if (null != listener) {
                            listener.onFailure(getFailCode(result), result.error)
                        }
                    }
                }
            }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
        }
    }

    internal fun compressPhoto(photoPath: String): String {
        //resize then base64
        val rotateImg = ImageShowHelper.getRotateImageBitmap(photoPath, false)
        val avatarBitmapArray = BitmapUtil.Bitmap2JpgBytes(rotateImg, true)
        // 1024 * 1024 is 1,048,576 and 1440 * 1000 is 1,440,000; both are handed to compressImage
        // below.
        val compressSize = 1024 * 1024
        val compressedImg = ImageShowHelper.compressImage(
            avatarBitmapArray,
            null,
            Bitmap.CompressFormat.JPEG,
            1440 * 1000,
            compressSize
        )
        // NO_WRAP leaves out line breaks, so the whole image becomes one unbroken string value in
        // the JSON body.
        return Base64.encodeToString(compressedImg, Base64.NO_WRAP)
    }

    internal fun getHtmlGson(): Gson {
        // A new Gson is built on each call; disabling HTML escaping is the only change from the
        // defaults.
        return GsonBuilder().disableHtmlEscaping().create()
    }

    internal fun getFailCode(httpResult: HttpResult): Int {
        // A missing body, such as after a failed connection, maps to -2; otherwise the server's
        // own status is passed on, so a body with status 500 gives 500.
        if (null == httpResult.resultResponse) {
            return -2
        }
        return httpResult.resultResponse.status
    }
}
