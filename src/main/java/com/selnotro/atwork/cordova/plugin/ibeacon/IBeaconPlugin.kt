/*
 * Exposes iBeacon and Bluetooth-peripheral operations to a Cordova web layer: scanning, stopping a
 * scan, reading and writing beacon values, registering a device, listing characteristics and
 * opening system settings. Each call to execute is routed by its action string; most actions first
 * pass through checkPermissions, which asks for Bluetooth admin and then fine location and reports
 * the outcome as a boolean. When permissions are granted, the JSON arguments are parsed with the
 * shared Gson into model arrays, and the first element (or only the array's non-emptiness) drives
 * an IBeaconManager call. That manager answers through an IBeaconDataCallBack, whose data is
 * turned into a JSON object with code, message and value and sent back on the original
 * CallbackContext. checkPermissions also stores its outcome in registerCode, which the register
 * action reads when permission is refused.
 */
package com.selnotro.atwork.cordova.plugin.ibeacon

import android.Manifest
import android.text.TextUtils
import com.selnotro.atwork.infrastructure.model.ibeacon.JumpSettingResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnData
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnResult
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanIbeaconResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsData
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsData
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMajorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMinorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteStateData
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconDataCallBack
import com.selnotro.atwork.modules.ibeacon.IBeaconManager
import com.selnotro.atwork.modules.log.service.BehaviorLogService
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.IntentUtil
import com.google.gson.Gson
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject

/**
 * Cordova plugin whose execute method handles the action names below; every reply to the web layer
 * is a JSON object carrying at least a code and a message.
 */
class IBeaconPlugin : CordovaPlugin() {

    /**
     * The action strings must match, character for character, the names the web layer passes to
     * execute, since routing is an exact string comparison. The numeric codes are the values
     * placed in the code field of replies.
     */
    companion object {
        const val START_SCAN_IBEACON = "startScanIbeacon"
        const val STOP_SCAN_IBEACON = "stopScanIbeacon"
        const val WRITE_MAJOR = "writeMajor"
        const val WRITE_MINOR = "writeMinor"
        const val WRITE_SN = "writeSNValue"
        const val JUMP_SETTING = "jumpToSetting"
        const val REGISTER_IBEACON = "registerIbeacon"
        const val READ_SN = "readSNValue"
        const val SEARCH_CHARACTERISTICS = "searchCharacteristics"
        const val SCAN_PERIPHERALS = "scanPeripherals"
        // 错误
        const val ERROR_CODE = 0
        // 成功
        const val SUCCESS_CODE = 1
        /**注册错误**/
        const val REGISTER_ERROR_CODE = -1
        /**缺少蓝牙权限**/
        const val PERMISSION_BLUETOOTH = -2
        /**缺少定位权限**/
        const val PERMISSION_LOCATION = -3
    }

    /**
     * Single Gson instance reused by every action to turn the argument array into typed model
     * arrays.
     */
    val gson = Gson()

    /**
     * Holds the outcome of the latest checkPermissions run: 1 after both permissions are granted,
     * -2 after Bluetooth admin is refused, -3 after fine location is refused. It starts at -1
     * until some permission check has completed, and only the register action reads it.
     */
    var registerCode = REGISTER_ERROR_CODE

    /**
     * Overwritten with the context of each execute call.
     */
    var callbackCtx: CallbackContext? = null

    /**
     * Returns true for every known action as soon as the work has been queued; the actual reply
     * arrives later through the callback context, after the permission check and the
     * IBeaconManager callback have run. Returning false for an unknown action lets Cordova report
     * that action as invalid.
     */
    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext): Boolean {
        callbackCtx = callbackContext
        when (action) {
            /**
             * 开始搜索ibeacon设备
             */
            START_SCAN_IBEACON -> {
                // The lambda runs only once the permission flow has produced a result. A false
                // result produces an ERROR reply with code 0 and a fixed message, and the scan is
                // not started.
                checkPermissions {
                    if (!it) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", ERROR_CODE)
                        jsonObject.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                        return@checkPermissions
                    }

                    // The argument array is only used here to decide whether a scan should start;
                    // none of its fields are passed to startScan.
                    val result = gson.fromJson(args.toString(), Array<ScanIbeaconResult>::class.java)

                    val datas = result.toMutableList()

                    // An empty argument array starts no scan and sends no reply, so the caller's
                    // callback is never invoked.
                    if (!datas.isNullOrEmpty()) {
                        // The manager may call onResult with any list, and each call produces its
                        // own reply on the same callback context.
                        IBeaconManager.startScan(cordova.activity, object : IBeaconDataCallBack<MutableList<ScanPeripheralsData>>() {
                            override fun onResult(code: Int, message: String, data: MutableList<ScanPeripheralsData>?) {
                                // A non-empty list becomes an OK reply. A null or empty list
                                // becomes an ERROR reply that passes on the manager's code and
                                // message unchanged.
                                if (data != null && data.isNotEmpty()) {
                                    val jsonArray = JSONArray()
                                    for (i in 0 until data.size) {
                                        val jsonObject = JSONObject()
                                        jsonObject.put("device_id", data[i].deviceUuid)
                                        jsonObject.put("major", data[i].devicemMajor)
                                        jsonObject.put("minor", data[i].deviceMinor)
                                        jsonObject.put("rssi", data[i].deviceRssi)
                                        jsonArray.put(jsonObject)
                                    }

                                    // For a scan result the code in the reply is the manager's own
                                    // code rather than SUCCESS_CODE, while the message is fixed.
                                    // Each device entry carries device_id, major, minor and rssi.
                                    val jsonSendObject = JSONObject()
                                    jsonSendObject.put("code", code)
                                    jsonSendObject.put("message", "返回成功")
                                    jsonSendObject.put("value", jsonArray)
                                    val pluginResult = PluginResult(PluginResult.Status.OK, jsonSendObject)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                } else {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("code", code)
                                    jsonObject.put("message", message)
                                    val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                }

                            }
                        })
                    }

                }


                // True means the action was recognised, not that scanning has begun, because the
                // permission request may still be pending.
                return true
            }
            /**
             * 关闭搜索ibeacon设备
             */
            STOP_SCAN_IBEACON -> {
                // Stopping still requires both permissions; if either is refused, the caller gets
                // the same ERROR reply as for starting a scan.
                checkPermissions {
                    if (!it) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", ERROR_CODE)
                        jsonObject.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                        return@checkPermissions
                    }

                    val result = gson.fromJson(args.toString(), Array<ScanIbeaconResult>::class.java)

                    val datas = result.toMutableList()

                    // stopScan is called only for a non-empty argument array, and on this path no
                    // reply is sent at all, neither for success nor for an empty array.
                    if (!datas.isNullOrEmpty()) {
                        IBeaconManager.stopScan()
                    }
                }
                return true
            }
            /**
             * 写Major值
             */
            WRITE_MAJOR -> {
                // The write actions that follow share one pattern. They check permissions, pass
                // only the first parsed element to the manager, and turn the callback into a reply
                // whose value is always an empty string.
                checkPermissions {
                    if (!it) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", ERROR_CODE)
                        jsonObject.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                        return@checkPermissions
                    }

                    // Only datas[0] is used, so any further elements in the argument array are
                    // ignored.
                    val result = gson.fromJson(args.toString(), Array<WriteMajorResult>::class.java)
                    val datas = result.toMutableList()
                    if (!datas.isNullOrEmpty()) {
                        IBeaconManager.writeMajor(cordova.activity, datas[0], object : IBeaconDataCallBack<WriteStateData>() {
                            override fun onResult(code: Int, message: String, data: WriteStateData?) {
                                // The reply status depends only on whether data is null. A
                                // non-null WriteStateData gives an OK status even when its own
                                // code reports a failed write, so callers must also inspect the
                                // code field.
                                if (data != null) {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("code", data.code)
                                    jsonObject.put("message", data.message)
                                    jsonObject.put("value", "")
                                    val pluginResult = PluginResult(PluginResult.Status.OK, jsonObject)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                } else {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("code", code)
                                    jsonObject.put("message", message)
                                    jsonObject.put("value", "")
                                    val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                }
                            }
                        })

                    }
                }


                return true
            }
            /**
             * 写Minor值
             */
            WRITE_MINOR -> {
                // Same permission gate and reply format as the major write, but the arguments are
                // parsed as WriteMinorResult and handed to writeMinor.
                checkPermissions {
                    if (!it) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", ERROR_CODE)
                        jsonObject.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                        return@checkPermissions
                    }

                    val result = gson.fromJson(args.toString(), Array<WriteMinorResult>::class.java)
                    val datas = result.toMutableList()
                    if (!datas.isNullOrEmpty()) {
                        // As with the major write, OK or ERROR is chosen by whether data is null,
                        // and code and message come from data when it is present.
                        IBeaconManager.writeMinor(cordova.activity, datas[0], object : IBeaconDataCallBack<WriteStateData>() {
                            override fun onResult(code: Int, message: String, data: WriteStateData?) {
                                if (data != null) {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("code", data.code)
                                    jsonObject.put("message", data.message)
                                    jsonObject.put("value", "")
                                    val pluginResult = PluginResult(PluginResult.Status.OK, jsonObject)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                } else {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("code", code)
                                    jsonObject.put("message", message)
                                    jsonObject.put("value", "")
                                    val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                }
                            }
                        })
                    }
                }

                return true
            }
            /**
             * 写SN值
             */
            WRITE_SN -> {
                // The serial-number write uses the same gate and reply shape as the major and
                // minor writes.
                checkPermissions {
                    if (!it) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", ERROR_CODE)
                        jsonObject.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                        return@checkPermissions
                    }

                    // The arguments are parsed into the same model type that the read action uses,
                    // and its first element is passed to writeSn.
                    val result = gson.fromJson(args.toString(), Array<ReadSnResult>::class.java)
                    val datas = result.toMutableList()
                    if (!datas.isNullOrEmpty()) {
                        IBeaconManager.writeSn(cordova.activity, datas[0], object : IBeaconDataCallBack<WriteStateData>() {
                            override fun onResult(code: Int, message: String, data: WriteStateData?) {
                                if (data != null) {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("code", data.code)
                                    jsonObject.put("message", data.message)
                                    jsonObject.put("value", "")
                                    val pluginResult = PluginResult(PluginResult.Status.OK, jsonObject)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                } else {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("code", code)
                                    jsonObject.put("message", message)
                                    jsonObject.put("value", "")
                                    val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                }
                            }
                        })
                    }
                }
                return true
            }
            /**
             * 打开设备蓝牙或者定位服务页面
             */
            JUMP_SETTING -> {
                // Runs without a permission check, since it only opens a system settings screen
                // and never sends a reply.
                val result = gson.fromJson(args.toString(), Array<JumpSettingResult>::class.java)
                val datas = result.toMutableList()
                // Any non-empty type value, whatever its text, opens the Bluetooth settings. An
                // empty array, or a first element whose type is null or empty, opens the location
                // settings instead.
                if (!datas.isNullOrEmpty() && !(TextUtils.isEmpty(datas[0].type))) {
                    // 蓝牙
                    IntentUtil.startBLESetting(cordova.activity)
                } else {
                    // 定位
                    IntentUtil.startLocationSetting(cordova.activity)
                }
                return true
            }
            /**
             * 读取SN值
             */
            READ_SN -> {
                // The read action replies with the serial number nested inside value, whereas the
                // write actions always send an empty value.
                checkPermissions {
                    if (!it) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", ERROR_CODE)
                        jsonObject.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                        return@checkPermissions
                    }

                    val result = gson.fromJson(args.toString(), Array<ReadSnResult>::class.java)
                    val datas = result.toMutableList()
                    if (!datas.isNullOrEmpty()) {
                        // The first parsed element identifies what to read; the manager answers
                        // with a ReadSnData or with null.
                        IBeaconManager.readSNValue(cordova.activity, datas[0], object : IBeaconDataCallBack<ReadSnData>() {
                            override fun onResult(code: Int, message: String, data: ReadSnData?) {
                                // On success the value field is an object with the single key
                                // sn_value, the code is the manager's callback code, and the
                                // message is fixed.
                                if (data != null) {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("sn_value", data.snValue)
                                    val jsonResult = JSONObject()
                                    jsonResult.put("code", code)
                                    jsonResult.put("message", "读取成功")
                                    jsonResult.put("value", jsonObject)
                                    val pluginResult = PluginResult(PluginResult.Status.OK, jsonResult)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                } else {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("code", code)
                                    jsonObject.put("message", message)
                                    jsonObject.put("value", "")
                                    val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                }
                            }
                        })
                    }
                }
                return true
            }
            /**
             * 注册设备
             */
            REGISTER_IBEACON -> {

                // The register action is the only one whose permission failure reports a specific
                // code, taken from registerCode.
                checkPermissions {

                    // The behaviour log is written before the permission result is checked, so
                    // every completed permission check logs one entry, whether or not permission
                    // was granted.
                    BehaviorLogService.getInstance().logIBeacon()

                    // checkPermissions sets registerCode before it invokes this lambda. For
                    // example, a refused location permission leaves registerCode at -3 here, and
                    // the ERROR reply carries code -3 rather than 0.
                    if (!it) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", registerCode)
                        jsonObject.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                        return@checkPermissions
                    }

                    val result = gson.fromJson(args.toString(), Array<RegisterIbeaconResult>::class.java)
                    val datas = result.toMutableList()

                    if (!datas.isNullOrEmpty()) {
                        // The manager is given the constant -1 as its code argument, not the
                        // registerCode that checkPermissions just set.
                        IBeaconManager.registerIBeacon(cordova.activity, REGISTER_ERROR_CODE, datas[0], object : IBeaconDataCallBack<MutableList<ScanPeripheralsData>>() {
                            override fun onResult(code: Int, message: String, data: MutableList<ScanPeripheralsData>?) {
                                // A non-empty device list counts as a successful registration and
                                // replies with SUCCESS_CODE (1), whatever code the manager passed.
                                // Each device entry has the same four keys as the iBeacon scan.
                                if (data != null && !data.isNullOrEmpty()) {
                                    val jsonArray = JSONArray()
                                    for (i in 0 until data.size) {
                                        val jsonObject = JSONObject()
                                        jsonObject.put("device_id", data[i].deviceUuid)
                                        jsonObject.put("major", data[i].devicemMajor)
                                        jsonObject.put("minor", data[i].deviceMinor)
                                        jsonObject.put("rssi", data[i].deviceRssi)
                                        jsonArray.put(jsonObject)
                                    }

                                    val jsonSendObject = JSONObject()
                                    jsonSendObject.put("code", SUCCESS_CODE)
                                    jsonSendObject.put("message", "注册成功")
                                    jsonSendObject.put("value", jsonArray)
                                    val pluginResult = PluginResult(PluginResult.Status.OK, jsonSendObject)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                } else {
                                    // A null or empty list forwards the manager's code and message
                                    // with an ERROR status and an empty value.
                                    val jsonObject = JSONObject()
                                    jsonObject.put("code", code)
                                    jsonObject.put("message", message)
                                    jsonObject.put("value", "")
                                    val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                }
                            }
                        })


                    }
                }


                return true
            }
            /**
             * 获取peripheral的Characteristics
             */
            SEARCH_CHARACTERISTICS -> {

                // Listing characteristics uses the standard permission gate, and a refusal replies
                // with code 0.
                checkPermissions {
                    if (!it) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", ERROR_CODE)
                        jsonObject.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                        return@checkPermissions
                    }

                    val result = gson.fromJson(args.toString(), Array<SearchCharacteristicsResult>::class.java)
                    val datas = result.toMutableList()

                    if (!datas.isNullOrEmpty()) {
                        // The first parsed element says which peripheral to inspect. The answer is
                        // a single SearchCharacteristicsData, not a list.
                        IBeaconManager.searchCharacteristics(cordova.activity, datas[0], object : IBeaconDataCallBack<SearchCharacteristicsData>() {
                            override fun onResult(code: Int, message: String, data: SearchCharacteristicsData?) {
                                // On success value holds majorId, minorId and sn_id, which appear
                                // to be the characteristic identifiers that the write and read
                                // actions work with. The code is the manager's own code.
                                if (data != null) {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("majorId", data.majorId)
                                    jsonObject.put("minorId", data.minorId)
                                    jsonObject.put("sn_id", data.snId)
                                    val jsonResult = JSONObject()
                                    jsonResult.put("code", code)
                                    jsonResult.put("message", "获取成功")
                                    jsonResult.put("value", jsonObject)
                                    val pluginResult = PluginResult(PluginResult.Status.OK, jsonResult)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                } else {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("code", code)
                                    jsonObject.put("message", message)
                                    jsonObject.put("value", "")
                                    val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                }
                            }
                        })

                    }
                }

                return true
            }
            /**
             * 搜索peripheral
             */
            SCAN_PERIPHERALS -> {
                // Scanning for peripherals uses the permission gate and then reports a list whose
                // keys differ from those of the iBeacon scan.
                checkPermissions {

                    if (!it) {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", ERROR_CODE)
                        jsonObject.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                        return@checkPermissions
                    }

                    val result = gson.fromJson(args.toString(), Array<ScanPeripheralsResult>::class.java)
                    val datas = result.toMutableList()

                    if (!datas.isNullOrEmpty()) {
                        // The first parsed element configures the scan, and every onResult call
                        // sends one reply on the same callback context.
                        IBeaconManager.scanPeripherals(cordova.activity, datas[0], object : IBeaconDataCallBack<MutableList<ScanPeripheralsData>>() {
                            override fun onResult(code: Int, message: String, data: MutableList<ScanPeripheralsData>?) {
                                if (data != null && !data.isNullOrEmpty()) {
                                    val jsonArray = JSONArray()
                                    for (i in 0 until data.size) {
                                        val jsonObject = JSONObject()
                                        // Peripheral entries use device_id, device_name,
                                        // device_rssi and device_platform. The iBeacon scan uses
                                        // device_id, major, minor and rssi instead.
                                        jsonObject.put("device_id", data[i].deviceId)
                                        jsonObject.put("device_name", data[i].deviceName)
                                        jsonObject.put("device_rssi", data[i].deviceRssi)
                                        jsonObject.put("device_platform", data[i].devicePlatform)
                                        jsonArray.put(jsonObject)
                                    }

                                    val jsonSendObject = JSONObject()
                                    jsonSendObject.put("code", code)
                                    jsonSendObject.put("message", "返回成功")
                                    jsonSendObject.put("value", jsonArray)
                                    val pluginResult = PluginResult(PluginResult.Status.OK, jsonSendObject)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                } else {
                                    // Unlike the other failure branches, this one does not forward
                                    // the manager's numeric code; the code is derived from the
                                    // message text below.
                                    val jsonObject = JSONObject()
                                    // The code depends on an exact match with the message text
                                    // from IBeaconManager. Only this Bluetooth-permission message
                                    // maps to PERMISSION_BLUETOOTH; every other message, including a
                                    // changed wording of it, maps to 0.
                                    when (message) {
                                        "请打开蓝牙权限" -> jsonObject.put("code", PERMISSION_BLUETOOTH)
                                        else -> jsonObject.put("code", 0)
                                    }
                                    jsonObject.put("message", message)
                                    jsonObject.put("value", "")
                                    val pluginResult = PluginResult(PluginResult.Status.ERROR, jsonObject)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                }

                            }
                        })


                    }

                }
                // Like the other gated actions, this returns before the scan or even the
                // permission request has finished.
                return true
            }
            else -> {
                // Any action string not listed in the companion object ends here, and no reply is
                // sent on the callback context.
                return false
            }
        }
    }

    /**
     * Runs the two permission requests in a fixed order and passes a single boolean to doAny once
     * the chain stops. It always sets registerCode before calling doAny, so the callback sees the
     * current outcome.
     */
    private fun checkPermissions(doAny: (Boolean) -> Unit) {

        // Bluetooth admin is requested first. Location is requested only from inside its granted
        // branch, so a Bluetooth refusal never triggers a location request.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity, arrayOf(Manifest.permission.BLUETOOTH_ADMIN), object : PermissionsResultAction() {

            // Only once Bluetooth admin is granted does the nested request for fine location
            // start.
            override fun onGranted() {
                // 蓝牙申请回调

                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), object : PermissionsResultAction() {
                    // Both permissions are granted, so the outcome code is SUCCESS_CODE (1) and
                    // the action proceeds.
                    override fun onGranted() {
                        registerCode = SUCCESS_CODE
                        doAny(true)
                    }

                    // Location was refused after Bluetooth was granted. The code is set to -3, a
                    // settings alert names the refused permission, and the action is told to fail.
                    override fun onDenied(permission: String) {
                        registerCode = PERMISSION_LOCATION
                        AtworkUtil.popAuthSettingAlert(cordova.activity, permission)
                        doAny(false)
                    }
                })
            }

            // Bluetooth admin was refused, so the location step is skipped. The code is -2, the
            // same settings alert is shown, and the action is told to fail.
            override fun onDenied(permission: String) {
                registerCode = PERMISSION_BLUETOOTH
                AtworkUtil.popAuthSettingAlert(cordova.activity, permission)
                doAny(false)
            }
        })

    }
}
