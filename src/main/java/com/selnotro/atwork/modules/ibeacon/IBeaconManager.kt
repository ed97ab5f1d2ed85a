/*
 * Acts as a singleton facade that lazily loads an iBeacon plugin by reflection and forwards each
 * beacon operation to it. Every public method first calls checkPlugin, which registers the
 * presenter class by name and fetches the plugin until one is cached. While the field is null, the
 * safe call skips the plugin, so the caller's callback is never invoked and no error reaches the
 * caller. Most methods wrap the caller's callback in a new one that passes code, message and data
 * through unchanged. The two register methods first run a two-step permission chain before they
 * reach the plugin.
 */
package com.selnotro.atwork.modules.ibeacon

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.Log

import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnData
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnResult
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsData
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsData
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMajorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMinorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteStateData
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconCounterPlugin
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconDataCallBack
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException
import com.selnotro.atwork.utils.AtworkUtil

object IBeaconManager : IBeaconCounterPlugin {
    /**
     * Holds the plugin shared by all calls. It is null until a lookup assigns it, and it stays
     * null after a failed lookup.
     */
    private var iiBeaconPlugin: IBeaconCounterPlugin? = null

    /**
     * Because it only acts while the field is null, a failed lookup is simply retried on the next
     * public call. Once the field is set, later calls do no reflection work.
     */
    private fun checkPlugin() {
        if (iiBeaconPlugin == null) {
            try {
                WorkplusPluginCore.registerPresenterPlugin("com.selnotro.atwork.modules.ibeacon.IBeaconPresenter")
                iiBeaconPlugin = WorkplusPluginCore.getPlugin(IBeaconCounterPlugin::class.java)
                Log.e("ibeacon", "checkPlugin():测试上传问题")
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
    }

    override fun init(context: Context) {
        checkPlugin()
        iiBeaconPlugin?.init(context)
    }

    override fun scanPeripherals(context: Context, scanPeripheralsResult: ScanPeripheralsResult, callbacks: IBeaconDataCallBack<MutableList<ScanPeripheralsData>>) {
        checkPlugin()
        // The anonymous callback relays the plugin's code, message and possibly null list to the
        // caller's callback one to one. The other forwarding methods repeat this pattern with
        // their own data types.
        iiBeaconPlugin?.scanPeripherals(context, scanPeripheralsResult, object : IBeaconDataCallBack<MutableList<ScanPeripheralsData>>() {
            override fun onResult(code: Int, message: String, data: MutableList<ScanPeripheralsData>?) {
                callbacks.onResult(code, message, data)
            }
        })
    }

    override fun searchCharacteristics(context: Context, searchCharacteristicsResult: SearchCharacteristicsResult, callbacks: IBeaconDataCallBack<SearchCharacteristicsData>) {
        checkPlugin()
        iiBeaconPlugin?.searchCharacteristics(context, searchCharacteristicsResult, object : IBeaconDataCallBack<SearchCharacteristicsData>() {
            override fun onResult(code: Int, message: String, data: SearchCharacteristicsData?) {
                callbacks.onResult(code, message, data)
            }
        })
    }

    override fun readSNValue(context: Context, readSnResult: ReadSnResult, callbacks: IBeaconDataCallBack<ReadSnData>) {
        checkPlugin()
        // The read result object is handed to the plugin as is. The serial-number data or null
        // comes back through the relayed callback.
        iiBeaconPlugin?.readSNValue(context,readSnResult,object : IBeaconDataCallBack<ReadSnData>() {
            override fun onResult(code: Int, message: String, data: ReadSnData?) {
                callbacks.onResult(code, message, data)
            }
        })

    }

    override fun writeSn(context: Context, readSnResult: ReadSnResult, callbacks: IBeaconDataCallBack<WriteStateData>) {
        checkPlugin()
        // This write reuses the ReadSnResult type as its input, like readSNValue, but it reports
        // back with WriteStateData.
        iiBeaconPlugin?.writeSn(context,readSnResult,object : IBeaconDataCallBack<WriteStateData>() {
            override fun onResult(code: Int, message: String, data: WriteStateData?) {
                callbacks.onResult(code, message, data)
            }
        })

    }

    override fun writeMajor(context: Context, writeMajorResult: WriteMajorResult, callbacks: IBeaconDataCallBack<WriteStateData>) {
        checkPlugin()
        iiBeaconPlugin?.writeMajor(context,writeMajorResult,object : IBeaconDataCallBack<WriteStateData>() {
            override fun onResult(code: Int, message: String, data: WriteStateData?) {
                callbacks.onResult(code, message, data)
            }
        })
    }

    override fun writeMinor(context: Context, writeMinorResult: WriteMinorResult, callbacks: IBeaconDataCallBack<WriteStateData>) {
        checkPlugin()
        iiBeaconPlugin?.writeMinor(context,writeMinorResult,object : IBeaconDataCallBack<WriteStateData>() {
            override fun onResult(code: Int, message: String, data: WriteStateData?) {
                callbacks.onResult(code, message, data)
            }
        })
    }

    /**
     * The Activity is needed because checkPermissions shows permission prompts and alerts on it.
     */
    override fun registerScanIBeacon(context: Activity) {
        checkPlugin()
        // The permission chain only starts when a plugin is loaded. Its result code is ignored
        // here, so the plugin's registerScanIBeacon runs after either a grant or a denial.
        iiBeaconPlugin?.let { plugin ->
            checkPermissions(context) {
                plugin.registerScanIBeacon(context)
            }
        }
    }

    override fun registerIBeacon(context: Activity, permission: Int, registerIbeaconResult: RegisterIbeaconResult, callbacks: IBeaconDataCallBack<MutableList<ScanPeripheralsData>>) {
        checkPlugin()
        // The plugin receives the code produced by checkPermissions instead of the caller's
        // permission argument. For example, if Bluetooth admin is granted and fine location
        // refused, it gets -3.
        iiBeaconPlugin?.let { plugin ->
            checkPermissions(context) { permissionResult ->
                plugin.registerIBeacon(context,permissionResult,registerIbeaconResult,object : IBeaconDataCallBack<MutableList<ScanPeripheralsData>>() {
                    override fun onResult(code: Int, message: String, data: MutableList<ScanPeripheralsData>?) {
                        callbacks.onResult(code, message, data)
                    }
                })

            }
        }
    }

    /**
     * Starts a scan with no request object. Results arrive through the same relayed list callback
     * used by scanPeripherals.
     */
    override fun startScan(context: Context, callbacks: IBeaconDataCallBack<MutableList<ScanPeripheralsData>>) {
        checkPlugin()
        iiBeaconPlugin?.startScan(context,object : IBeaconDataCallBack<MutableList<ScanPeripheralsData>>() {
            override fun onResult(code: Int, message: String, data: MutableList<ScanPeripheralsData>?) {
                callbacks.onResult(code, message, data)
            }
        })
    }

    override fun stopScan() {
        checkPlugin()
        // Stopping also releases the plugin, and stopScan always runs before release. Calling
        // release afterwards repeats the release on the same plugin.
        iiBeaconPlugin?.let {
            it.stopScan()
            it.release()
        }
    }

    override fun release() {
        checkPlugin()
        iiBeaconPlugin?.release()
    }

    // Asks for Bluetooth admin, then fine location; doAny gets -1 when both are granted,
    // -2 when Bluetooth admin is denied and -3 when fine location is denied.
    private fun checkPermissions(context: Activity, doAny: (Int) -> Unit) {
        // The two requests are nested, so fine location is only requested after Bluetooth admin is
        // granted. If the first request is denied, the chain ends with -2 and location is never
        // asked for.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context, arrayOf(Manifest.permission.BLUETOOTH_ADMIN),
                object : PermissionsResultAction() {

                    override fun onGranted() {
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                object : PermissionsResultAction() {

                                    override fun onGranted() {
                                        doAny(-1)
                                    }

                                    override fun onDenied(permission: String) {
                                        // The settings alert for the refused permission is shown
                                        // before doAny runs. The caller's work therefore begins
                                        // while that alert is up.
                                        AtworkUtil.popAuthSettingAlert(context, permission)
                                        doAny(-3)
                                    }
                                })
                    }

                    // This is the first-step denial. It shows the alert for Bluetooth admin and
                    // reports -2 without touching location.
                    override fun onDenied(permission: String) {
                        AtworkUtil.popAuthSettingAlert(context, permission)
                        doAny(-2)
                    }
                })

    }
}
