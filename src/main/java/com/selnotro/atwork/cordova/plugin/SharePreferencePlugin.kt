/*
 * Lets a Cordova page store and read string values in a SharedPreferences file chosen by its
 * appId. Both actions parse rawArgs into a SharePreferenceHandle and fail with an empty error when
 * parsing yields null or isLegal is false. putData writes the key and value, then reports success.
 * getData replaces the handle's value with the stored string, or with the call's default when the
 * key is absent, and returns the whole handle.
 */
package com.selnotro.atwork.cordova.plugin

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.model.SharePreferenceHandle
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

class SharePreferencePlugin : CordovaPlugin() {
    override fun execute(
        action: String,
        rawArgs: String,
        callbackContext: CallbackContext
    ): Boolean {
        when (action) {
            "putData" -> {
                putData(rawArgs, callbackContext)
                return true
            }

            "getData" -> {
                getData(rawArgs, callbackContext)
                return true
            }
        }
        return false
    }

    private fun putData(rawArgs: String, callbackContext: CallbackContext) {
        var handleInfo = NetGsonHelper.fromCordovaJson(rawArgs, SharePreferenceHandle::class.java)
        if (handleInfo == null) {
            callbackContext.error()
            return
        }
        if (!handleInfo.isLegal) {
            callbackContext.error()
            return
        }
        PreferencesUtils.putString(
            AtworkApplicationLike.baseContext,
            getSpName(handleInfo),
            handleInfo.key,
            handleInfo.value
        )
        callbackContext.success()
    }

    /**
     * The file name is built from the appId, so appId "42" gives "cordova_app_42". Pages with the
     * same appId share one file, and different appIds never see each other's keys.
     */
    private fun getSpName(handleInfo: SharePreferenceHandle): String {
        return "cordova_app_" + handleInfo.appId
    }

    private fun getData(rawArgs: String, callbackContext: CallbackContext) {
        var handleInfo = NetGsonHelper.fromCordovaJson(rawArgs, SharePreferenceHandle::class.java)
        if (handleInfo == null) {
            callbackContext.error()
            return
        }
        if (!handleInfo.isLegal) {
            callbackContext.error()
            return
        }
        // The handle is reused as the reply, so the page gets back its own appId and key together
        // with the value that was read.
        handleInfo.value = PreferencesUtils.getString(
            AtworkApplicationLike.baseContext,
            getSpName(handleInfo),
            handleInfo.key,
            ""
        )
        callbackContext.success(handleInfo)
    }
}
