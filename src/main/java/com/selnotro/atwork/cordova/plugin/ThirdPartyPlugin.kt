/*
 * Opens a handwriting panel on devices whose Build.MODEL starts with "EBEN" and returns the
 * panel's result string to the page; any other device only gets a toast. The callback context is
 * saved at execute time and answered later by the panel listener.
 */
package com.selnotro.atwork.cordova.plugin

import android.os.Build

import com.selnotro.atwork.manager.EbenInkManager
import com.selnotro.atwork.utils.AtworkToast
import com.w6s.inter.OnPenalResultCallback

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray

/**
 * @description:
 * 各种设备第三方功能
 **/
class ThirdPartyPlugin:CordovaPlugin() {

    /**
     * Each execute call replaces this field, so a panel result is delivered to the callback of the
     * most recent call.
     */
    var callbackCtx: CallbackContext? =null

    val SHOW_PANEL = "showPanel"

    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        callbackCtx = callbackContext
        if(SHOW_PANEL.equals(action)){
            showPanel()
            return true
        }
        return false
    }

    fun showPanel() {
        // The prefix check is case-sensitive. On this branch no success or error is sent to the
        // callback.
        if (!Build.MODEL.startsWith("EBEN")){
            AtworkToast.showLongToast("设备不支持手写功能")
        }else{
            // The ink manager is initialised on every call, just before the panel is shown.
            EbenInkManager.getInstance().initEbenInk();
            EbenInkManager.getInstance().showPanel(cordova.activity, cordova.fragment.fragmentManager, object : OnPenalResultCallback {
                override fun onResult(resultStr: String) {
                    // A result string leads to success; onCancel sends an error with no message.
                    callbackCtx?.success(resultStr)
                }
                override fun onCancel() {
                    callbackCtx?.error()
                }
            })
        }
    }

}
