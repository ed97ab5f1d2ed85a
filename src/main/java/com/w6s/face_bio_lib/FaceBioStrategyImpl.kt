/*
 * Implements the face liveness strategy as a singleton that loads the detection plugin lazily by
 * reflection. It keeps one piece of shared state: the last token that was rejected with an
 * authorization-type error. A workflow first fetches a token from FaceBioManager, using the
 * unauthorized request when no access token is stored. It then hands that token to the plugin's
 * detect or changeNegative call, and results return through OnFaceBioDetectListener. Failures with
 * the listed codes record the rejected token and start a background refresh that sends it along,
 * while any detection success clears it.
 */
package com.w6s.face_bio_lib

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.selnotro.atwork.api.sdk.faceBio.responseModel.FaceBioTokenResult
import com.selnotro.atwork.infrastructure.manager.log.behavior.BehaviorLogManager
import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.face.FaceMegLivePlugin
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioDetectListener
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.selnotro.atwork.infrastructure.plugin.face.model.FaceBioDetectResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException
import com.w6s.face_bio_lib.requester.FaceBioParams

object FaceBioStrategyImpl : FaceBioStrategy {

    /**
     * Cached plugin; it stays null while loading fails, so every getPlugin call retries the
     * registration.
     */
    private var plugin: FaceMegLivePlugin.IFaceMegLive? = null

    /**
     * Token from the last detection that failed with one of the codes in checkLastApiTokenIllegal;
     * it is passed to each authorized token request and cleared by a detection success, a
     * successful refresh or any other failure code.
     */
    private var lastIllegalApiToken: String? = null

    fun getPlugin(): FaceMegLivePlugin.IFaceMegLive? {

        if (plugin == null) {
            try {
                // Registration by class name can throw ReflectException; the exception is only
                // printed and null is returned, so callers' safe calls skip the plugin.
                WorkplusPluginCore.registerPresenterPlugin("com.velbevan.w6s.face.sensetime.FaceMegLivePresenter")
                plugin = WorkplusPluginCore.getPlugin(FaceMegLivePlugin.IFaceMegLive::class.java)
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }

        return plugin
    }

    override fun init(context: Context) {
        getPlugin()?.init(context)
    }

    override fun startFaceBioWorkFlow(
        activity: Activity,
        params: FaceBioParams,
        listener: OnFaceBioDetectListener?
    ) {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(activity)
        // A null or empty access token means no logged-in user, so the token is requested by
        // username instead.
        if (TextUtils.isEmpty(token)) {
            getUnAuthorizeFaceBioToken(activity, params, listener)
        } else {
            getAuthorizedFaceBioToken(activity, params, listener)
        }
    }

    override fun changeNegative(activity: Activity, defaultTriggerDetect: (() -> Unit)?, listener: OnFaceBioDetectListener?) {
        // A missing plugin counts as false here, so the caller's default trigger runs.
        if(true == this.getPlugin()?.customChangeNegative()) {
            // The liveness type is fixed to still here, whatever a normal workflow would take from
            // its params.
            FaceBioManager.getAuthorizedFaceBioToken(activity, "still", lastIllegalApiToken, object : OnFaceBioResultListener<FaceBioTokenResult> {
                override fun onSuccess(result: FaceBioTokenResult) {
                    startFaceChangeNegative(activity, result, listener)
                }

                override fun onFailure(errorCode: Int, errorMsg: String) {
                    listener?.onDetectFailure(errorCode, errorMsg)
                }
            })

        } else {
            defaultTriggerDetect?.invoke()
        }
    }

    internal fun checkLastApiTokenIllegal(context: Context, errorCode: Int, requestedToken: String?) {
        when (errorCode) {
            // Example: detection with token A fails with 401, so lastIllegalApiToken becomes A and
            // the refresh request sends A; a successful refresh then resets it to null.
            401, 62010403, 63010403 -> {
                lastIllegalApiToken = requestedToken
                refreshAuthorizedFaceBioToken(context)
            }
            else -> {
                // Any other code forgets the previously rejected token.
                lastIllegalApiToken = null
            }
        }
    }

    override fun customChangeNegative(): Boolean {
        return true == this.getPlugin()?.customChangeNegative()
    }

    override fun needVerifyRemoteDoubleCheck(): Boolean {
        return true == this.getPlugin()?.needVerifyRemoteDoubleCheck()
    }

    internal fun startFaceChangeNegative(context: Activity, result: FaceBioTokenResult, listener: OnFaceBioDetectListener?) {
        // The fetched token is kept for the failure path so that a rejected one can be recorded.
        val bizToken = result.result.token

        getPlugin()?.changeNegative(context, bizToken, object : FaceMegLivePlugin.FacePlusDetectListener {
            override fun onDetectSuccess(token: String, faceData: String?) {
                lastIllegalApiToken = null
                val result = FaceBioDetectResult().apply {
                    faceData?.let { this.faceData = it }
                    this.faceToken = token
                }

                listener?.onDetectSuccess(result)
            }

            override fun onDetectFailure(errorCode: Int, errorMsg: String?) {
                // Records the rejected token before the caller hears of the failure.
                checkLastApiTokenIllegal(context, errorCode, bizToken)
                listener?.onDetectFailure(errorCode, errorMsg)
            }

        })
    }

    private fun getUnAuthorizeFaceBioToken(
        activity: Activity,
        params: FaceBioParams,
        listener: OnFaceBioDetectListener?
    ) {
        // No previously rejected token is sent on this path, only the username and liveness type.
        FaceBioManager.getUnAuthorizeFaceBioTokenUrl(activity, params.username, params.livenessType, object :
            OnFaceBioResultListener<FaceBioTokenResult> {
            override fun onFailure(errorCode: Int, errorMsg: String) {
                listener?.onDetectFailure(errorCode, errorMsg)
            }

            override fun onSuccess(result: FaceBioTokenResult) {
                startFacePlusDetect(activity, result.result.token, listener)
            }
        });
    }

    private fun getAuthorizedFaceBioToken(activity: Activity, params: FaceBioParams, listener: OnFaceBioDetectListener?) {
        FaceBioManager.getAuthorizedFaceBioToken(activity, params.livenessType, lastIllegalApiToken, object : OnFaceBioResultListener<FaceBioTokenResult> {
            override fun onSuccess(result: FaceBioTokenResult) {
                startFacePlusDetect(activity, result.result.token, listener)
            }

            override fun onFailure(errorCode: Int, errorMsg: String) {
                listener?.onDetectFailure(errorCode, errorMsg)
            }
        })
    }

    /**
     * Runs with no caller to notify; its only effect is clearing lastIllegalApiToken on success,
     * and a failed refresh leaves the token for the next authorized request.
     */
    private fun refreshAuthorizedFaceBioToken(context: Context) {
        FaceBioManager.getAuthorizedFaceBioToken(context, "still", lastIllegalApiToken, object : OnFaceBioResultListener<FaceBioTokenResult> {
            override fun onSuccess(result: FaceBioTokenResult) {
                lastIllegalApiToken = null
            }

            override fun onFailure(errorCode: Int, errorMsg: String) {
                // do nothing
            }
        })
    }

    internal fun startFacePlusDetect(context: Activity, token: String?, listener: OnFaceBioDetectListener?) {
        // Logged before detection, even when the plugin is unavailable and the listener is told of
        // the failure at once.
        BehaviorLogManager.getInstance().logFaceRecognition()
        // If getPlugin returns null, the elvis branch reports error -1 to the listener instead of
        // detecting.
        getPlugin()?.detect(context, token, object : FaceMegLivePlugin.FacePlusDetectListener {
            override fun onDetectSuccess(token: String, faceData: String?) {
                lastIllegalApiToken = null
                val result = FaceBioDetectResult().apply {
                    faceData?.let { this.faceData = it }
                    this.faceToken = token
                }

                listener?.onDetectSuccess(result)
            }

            override fun onDetectFailure(errorCode: Int, errorMsg: String?) {
                // Here token is the parameter of this method, the one the plugin just used, since
                // this callback has no token of its own.
                checkLastApiTokenIllegal(context, errorCode, token)
                listener?.onDetectFailure(errorCode, errorMsg)
            }

        }) ?: listener?.onDetectFailure(-1, "face plugin is not available")
    }
}
