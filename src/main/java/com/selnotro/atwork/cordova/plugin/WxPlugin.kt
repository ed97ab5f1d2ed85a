/*
 * Keeps one callback context and appId in the companion object, shared by all subclasses, and
 * release() clears both values.
 */
package com.selnotro.atwork.cordova.plugin

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

abstract class WxPlugin : CordovaPlugin() {
    companion object {
        var currentCallbackContext: CallbackContext? = null
        var appId: String? = null
        fun release() {
            currentCallbackContext = null
            appId = null
        }
    }
}
