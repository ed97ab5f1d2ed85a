/*
 * Bridges four Cordova actions to DelingManager: scanning device ids, opening a door, and reading
 * and deleting lock records. Every action first passes through requestPermission, which asks for
 * fine location and then coarse location, and runs the matching do* method only after both are
 * granted. A denial shows the settings alert and fails the callback with the denied permission
 * name. The do* methods parse rawArgs into the matching action object, fail with an empty error
 * when parsing yields null, and pass an application context plus a listener to DelingManager. Each
 * listener answers the Cordova callback when its result arrives.
 */
package com.selnotro.atwork.cordova.plugin

import android.Manifest

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.deling.DelingDeleteRecordsAction
import com.selnotro.atwork.infrastructure.model.deling.DelingOpenDoorAction
import com.selnotro.atwork.infrastructure.model.deling.DelingReadRecordsAction
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusDeleteLockRecordsListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusGetLockRecordsListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusOpenDoorCallbackListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusScanDevicesListener
import com.selnotro.atwork.modules.deling.DelingManager

import com.selnotro.atwork.cordova.plugin.model.DelingDeleteRecordsResponse
import com.selnotro.atwork.cordova.plugin.model.DelingOpenDoorResponse
import com.selnotro.atwork.cordova.plugin.model.DelingReadRecordsResponse
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.utils.AtworkUtil

import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject

//门禁
class CedarPlugin : ContactPlugin() {
    /**
     * Each action name maps to one private method, for example "getLockRecord" to getLockRecords.
     * A true return only means the action was dispatched, because the reply comes later from a
     * listener or a permission callback. Any other name returns false so Cordova treats the action
     * as unknown.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        if ("openDoor" == action) {
            openDoor(rawArgs, callbackContext)
            return true
        }
        if ("getDeviceIds" == action) {
            getDeviceIds(callbackContext)
            return true
        }
        if ("getLockRecord" == action) {
            getLockRecords(rawArgs, callbackContext)
            return true
        }
        if ("deleteLockRecord" == action) {
            deleteLockRecord(rawArgs, callbackContext)
            return true
        }
        return false
    }

    private fun deleteLockRecord(rawArgs: String, callbackContext: CallbackContext) {
        // The deletion runs only once both location permissions have been granted.
        requestPermission(callbackContext) { doDeleteLockRecord(rawArgs, callbackContext) }
    }

    private fun doDeleteLockRecord(rawArgs: String, callbackContext: CallbackContext) {
        val delingDeleteRecordsRequest = NetGsonHelper.fromCordovaJson(rawArgs, DelingDeleteRecordsAction::class.java)

        if (delingDeleteRecordsRequest == null) {
            // Unparseable arguments end the call with an error carrying no message, and
            // DelingManager is never contacted.
            callbackContext.error()
            return
        }
        DelingManager.deleteLockRecords(
            AtworkApplicationLike.baseContext,
            delingDeleteRecordsRequest,
            object : WorkplusDeleteLockRecordsListener {
                // The integer result reported by DelingManager is logged and then sent back
                // unchanged inside a DelingDeleteRecordsResponse.
                override fun onDelete(result: Int) {
                    LogUtil.e("doDeleteLockRecord -> $result")
                    val delingDeleteRecordsResponse = DelingDeleteRecordsResponse(result)
                    callbackContext.success(delingDeleteRecordsResponse)
                }
            })
    }

    private fun getLockRecords(rawArgs: String, callbackContext: CallbackContext) {
        requestPermission(callbackContext) { doGetLockRecords(rawArgs, callbackContext) }
    }

    private fun doGetLockRecords(rawArgs: String, callbackContext: CallbackContext) {
        val delingReadRecordsRequest = NetGsonHelper.fromCordovaJson(rawArgs, DelingReadRecordsAction::class.java)

        if (delingReadRecordsRequest == null) {
            callbackContext.error()
            return
        }
        DelingManager.getLockRecords(
            BaseApplicationLike.baseContext,
            delingReadRecordsRequest,
            object : WorkplusGetLockRecordsListener {
                override fun onRead(totalCount: Int, records: List<*>?) {
                    // A null record list becomes an empty list, so JsonUtil always serialises a
                    // list and the page never receives null in its place.
                    val receivedRecords = records ?: emptyList<Any>()
                    val s = JsonUtil.toJsonList(receivedRecords)
                    // totalCount is passed through exactly as the listener reports it; it is not
                    // recomputed from the size of the records list.
                    val delingReadRecordsResponse = DelingReadRecordsResponse(totalCount, s)
                    callbackContext.success(delingReadRecordsResponse)
                }
            })
    }

    private fun getDeviceIds(callbackContext: CallbackContext) {
        requestPermission(callbackContext) { doGetDeviceIds(callbackContext) }
    }

    private fun doGetDeviceIds(callbackContext: CallbackContext) {
        // This action takes no arguments, so it has no parsing step, and the permission denial is
        // its only error path.
        DelingManager.scanDevices(
            BaseApplicationLike.baseContext,
            object : WorkplusScanDevicesListener {
                override fun onScanned(deviceIds: Array<String>) {
                    // The scanned ids are copied in order, so ["A", "B"] becomes the JSON array
                    // ["A","B"]. An empty scan still succeeds, with an empty array.
                    val jsonArray = JSONArray()
                    for (deviceId in deviceIds) {
                        jsonArray.put(deviceId)
                    }
                    callbackContext.success(jsonArray)
                }

            })
    }

    private fun openDoor(rawArgs: String, callbackContext: CallbackContext) {
        requestPermission(callbackContext) { doOpenDoor(rawArgs, callbackContext) }
    }

    private fun doOpenDoor(rawArgs: String, callbackContext: CallbackContext) {
        val delingOpenDoorRequest = NetGsonHelper.fromCordovaJson(rawArgs, DelingOpenDoorAction::class.java)

        if (delingOpenDoorRequest == null) {
            callbackContext.error()
            return
        }
        // The parsed request is handed to delingOpenDoor, which owns the listener and the reply.
        delingOpenDoor(delingOpenDoorRequest, callbackContext)
    }

    /**
     * The coarse-location request is made only inside the fine-location onGranted, so the two
     * prompts always come in that order. doAny runs only when both are granted.
     */
    private fun requestPermission(callbackContext: CallbackContext, doAny: () -> Unit) {
        PermissionsManager.getInstance()
            .requestPermissionsIfNecessaryForResult(
                cordova.activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                object : PermissionsResultAction() {
                    override fun onGranted() {
                        PermissionsManager.getInstance()
                            .requestPermissionsIfNecessaryForResult(
                                cordova.activity,
                                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                                object : PermissionsResultAction() {
                                    override fun onGranted() {
                                        // This is the only point where the deferred action
                                        // actually runs.
                                        doAny()
                                    }

                                    override fun onDenied(permission: String) {
                                        AtworkUtil.popAuthSettingAlert(
                                            cordova.activity,
                                            permission!!
                                        )
                                        callbackContext.error(permission)
                                    }
                                })
                    }

                    // If fine location is denied, coarse location is never requested and the
                    // action does not run.
                    override fun onDenied(permission: String) {
                        AtworkUtil.popAuthSettingAlert(cordova.activity, permission!!)
                        callbackContext.error(permission)
                    }
                })
    }

    private fun delingOpenDoor(
        delingOpenDoorRequest: DelingOpenDoorAction,
        callbackContext: CallbackContext
    ) {
        DelingManager.openDoor(
            AtworkApplicationLike.baseContext,
            delingOpenDoorRequest,
            object : WorkplusOpenDoorCallbackListener {
                override fun onOpened(status: Int, msg: String) {
                    val delingOpenDoorResponse = DelingOpenDoorResponse(status, msg)
                    // The response is serialised to a JSON string and then parsed into a
                    // JSONObject, so the page receives an object rather than a string.
                    val jsonObject = JSONObject(JsonUtil.toJson(delingOpenDoorResponse))
                    // The result status is OK whatever status value the door reports; the page
                    // must read status and msg inside the object to learn the outcome.
                    val pluginResult = PluginResult(PluginResult.Status.OK, jsonObject)
                    // Without keepCallback, Cordova would drop the JavaScript callback after the
                    // first result, and any later onOpened reports would not reach the page.
                    pluginResult.setKeepCallback(true)//设置doorlock回调保持
                    callbackContext.sendPluginResult(pluginResult)
                }
            })
    }
}
