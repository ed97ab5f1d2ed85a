/*
 * Bridges Cordova JavaScript calls to ZebraManager for listing, connecting, disconnecting and
 * watching Zebra scanners, and for making pairing and reset barcodes. execute routes each action
 * name to a private handler. Each handler replies through the CallbackContext it was given. The
 * connect, event-binding and both barcode handlers first run checkPermissions, so their do* bodies
 * run only once the permissions are granted. Events use a kept-open callback, so one JavaScript
 * call can receive many results.
 */
package com.selnotro.atwork.cordova.plugin.zebra

import android.Manifest

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.zebra.model.ZebraGeneratePairBarcodeRequest
import com.selnotro.atwork.cordova.plugin.zebra.model.ZebraGeneratePairBarcodeResponse
import com.selnotro.atwork.cordova.plugin.zebra.model.ZebraGetScannerListResponse
import com.selnotro.atwork.cordova.plugin.zebra.model.ZebraHandleConnectRequest
import com.selnotro.atwork.infrastructure.model.zebra.DCSScannerBasicInfo
import com.selnotro.atwork.infrastructure.model.zebra.ZebraEventResult
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.zebra.OnZebraEventListener
import com.selnotro.atwork.infrastructure.plugin.zebra.OnZebraGetScannerListListener
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.modules.zebra.manager.ZebraManager
import com.selnotro.atwork.utils.AtworkUtil

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONException
import org.json.JSONObject

class ZebraCordovaPlugin : CordovaPlugin() {

    /**
     * Returns true for every known action even though most replies arrive later on the callback.
     * Any other name returns false, which Cordova reports back as an invalid action.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        var result = true

        when (action) {
            "getScannerList" -> {
                getScannerList(callbackContext)
            }

            "bindEventListener" -> {
                bindEventListener(callbackContext)
            }

            "connect" -> {
                connect(rawArgs, callbackContext)
            }

            "disconnect" -> {
                disconnect(rawArgs, callbackContext)
            }

            "generatePairBarcode" -> {
                generatePairBarcode(rawArgs, callbackContext)
            }

            "generateResetBarcode" -> {
                generateResetBarcode(callbackContext)
            }

            else -> {
                result = false
            }
        }
        return result
    }

    /**
     * Needs the same permissions as pairing before the barcode image is built.
     */
    private fun generateResetBarcode(callbackContext: CallbackContext) {
        checkPermissions({
            doGenerateResetBarcode(callbackContext)
        }) { callbackContext.error(it) }
    }

    private fun doGenerateResetBarcode(callbackContext: CallbackContext) {
        // A fixed payload that is not read from rawArgs, so every call yields the same barcode
        // data.
        val data2encode = "\u000392"
        val data2encodeImgBase64 = "base64://${ZebraManager.generatePairBarImage(AtworkApplicationLike.baseContext, data2encode)}"
        val cordovaResponse = ZebraGeneratePairBarcodeResponse(data2encode, data2encodeImgBase64)
        callbackContext.success(cordovaResponse)
    }

    private fun generatePairBarcode(rawArgs: String?, callbackContext: CallbackContext) {
        checkPermissions({
            doGeneratePairBarcode(rawArgs, callbackContext)
        }) { callbackContext.error(it) }
    }

    private fun doGeneratePairBarcode(rawArgs: String?, callbackContext: CallbackContext) {
        // If rawArgs is missing or cannot be parsed into a request, the call fails with an error
        // that carries no message.
        val request = NetGsonHelper.fromCordovaJson(rawArgs, ZebraGeneratePairBarcodeRequest::class.java)

        if (null == request) {
            callbackContext.error()
            return
        }

        val pairBarcodeData = ZebraManager.generatePairBarcode(AtworkApplicationLike.baseContext, request.bluetoothAddress)
        // If no pairing data comes back, the image field is also null, yet success is still sent
        // with both fields null.
        val pairBarcodeDataImgBase64 = pairBarcodeData?.let { "base64://${ZebraManager.generatePairBarImage(AtworkApplicationLike.baseContext, it)}" }

        val response = ZebraGeneratePairBarcodeResponse(pairBarcodeData, pairBarcodeDataImgBase64)

        callbackContext.success(response)
    }

    /**
     * Unlike connect, this runs without a permission check. It parses the same request type to get
     * the scanner id.
     */
    private fun disconnect(rawArgs: String?, callbackContext: CallbackContext) {
        val request = NetGsonHelper.fromCordovaJson(rawArgs, ZebraHandleConnectRequest::class.java)

        if (null == request) {
            callbackContext.error()
            return
        }

        ZebraManager.disconnect(request.scannerId)
    }

    private fun connect(rawArgs: String?, callbackContext: CallbackContext) {
        checkPermissions({
            doConnect(rawArgs, callbackContext)
        }) { callbackContext.error(it) }
    }

    /**
     * Runs only after both permissions are granted. Only the parse failure is reported on the
     * callback; the connection outcome is left to ZebraManager.
     */
    private fun doConnect(rawArgs: String?, callbackContext: CallbackContext) {
        val request = NetGsonHelper.fromCordovaJson(rawArgs, ZebraHandleConnectRequest::class.java)

        if (null == request) {
            callbackContext.error()
            return
        }

        ZebraManager.connect(request.scannerId)
    }

    /**
     * Runs with no permission check; success is sent once, whenever ZebraManager calls back with
     * the list.
     */
    private fun getScannerList(callbackContext: CallbackContext) {
        ZebraManager.getScannerList(object : OnZebraGetScannerListListener {
            override fun onResult(scannerBasicInfoList: List<DCSScannerBasicInfo>) {
                callbackContext.success(ZebraGetScannerListResponse(scannerBasicInfoList))
            }
        })
    }

    private fun bindEventListener(callbackContext: CallbackContext) {
        checkPermissions({
            doBindEventListener(callbackContext)
        }) { callbackContext.error(it) }
    }

    private fun doBindEventListener(callbackContext: CallbackContext) {
        // One listener is handed to ZebraManager, and every event it reports is pushed down this
        // single callback.
        ZebraManager.bindEventListener(object : OnZebraEventListener {
            override fun onEvent(zebraEventsResult: ZebraEventResult) { // 多次触发
                try {
                    val json = JSONObject(JsonUtil.toJson(zebraEventsResult))
                    val pluginResult = PluginResult(PluginResult.Status.OK, json)
                    // Keeping the callback open lets Cordova deliver each later event on the same
                    // JavaScript callback; without it, only the first event would arrive.
                    pluginResult.keepCallback = true

                    callbackContext.sendPluginResult(pluginResult)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Asks for BLUETOOTH_ADMIN first and asks for ACCESS_FINE_LOCATION only once that is granted,
     * so doAny runs only when both are held. A denial at either step shows the settings alert and
     * then passes the denied permission name to onDenied. The handlers use that name as the error
     * message.
     */
    private fun checkPermissions(doAny: () -> Unit, onDenied: (String) -> Unit) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity, arrayOf(Manifest.permission.BLUETOOTH_ADMIN), object: PermissionsResultAction() {
            override fun onGranted() {
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), object: PermissionsResultAction() {
                    override fun onGranted() {
                        doAny()
                    }

                    override fun onDenied(permission: String) {
                        AtworkUtil.popAuthSettingAlert(cordova.activity, permission)
                        onDenied(permission)
                    }
                })
            }

            override fun onDenied(permission: String) {
                AtworkUtil.popAuthSettingAlert(cordova.activity, permission)
                onDenied(permission)
            }
        })
    }
}
