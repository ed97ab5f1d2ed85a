/*
 * Drives iBeacon work over Android Bluetooth LE for a plugin host: it scans for beacons, connects
 * to one over GATT, reads its SN characteristic and writes major, minor or SN values. Scan
 * sightings arrive through an OKBLE beacon callback into two maps keyed by identifier. The
 * getScanData runnable, posted on timeHandler after TIMEOUT_TIME, turns them into
 * ScanPeripheralsData lists. BluetoothCallback forwards GATT events as Message codes to mHandler,
 * which discovers services, lists characteristics, caches the SN and reports write outcomes. Each
 * scan entry that takes a callback clears the other scan callbacks, so one report path is active
 * at a time, and writes rely on the connection that searchCharacteristics opens.
 */
package com.selnotro.atwork.modules.ibeacon

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.a1anwang.okble.ChangeUtil
import com.a1anwang.okble.MyLinkedHashMap
import com.a1anwang.okble.beacon.OKBLEBeacon
import com.a1anwang.okble.beacon.OKBLEBeaconManager
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.infrastructure.Presenter.BasePresenter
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
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconCounterPlugin
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconDataCallBack

/**
 * Registers itself as the IBeaconCounterPlugin implementation, with all state in instance fields.
 * The two Handlers and mHandler use the no-argument Handler constructor, so their runnables and
 * messages run on the looper of the thread that builds the presenter.
 */
class IBeaconPresenter : BasePresenter(), IBeaconCounterPlugin {
    /**
     * When true, getScanData calls release() right after it delivers a scanPeripherals or
     * startScan report. Only scanPeripherals can change it, through getIStop().
     */
    private var scanStopLoop: Boolean = true
    private var scanTimeout: Int = 0
    private var mBluetoothGatt: BluetoothGatt? = null
    var mBluetooth: BluetoothAdapter? = null
    /**
     * Upper bound on entries kept per scan report, set only by scanPeripherals. It keeps its value
     * across later calls.
     */
    private var scanMaxNum: Int = 0
    /**
     * Names the write in flight as "writeSn", "writeMajor" or "writeMinor". writeToIBeacon uses it
     * to choose the characteristic and notifyWriteResult uses it to choose the callback. It is
     * reset to empty after each write result or disconnect.
     */
    private var writeType: String = ""
    private var isTimeout: Boolean = false

    //回调
    private var scanPeripheralsCallBack: IBeaconDataCallBack<List<ScanPeripheralsData>>? = null
    private var searchCharacteristicsCallBack: IBeaconDataCallBack<SearchCharacteristicsData>? = null
    private var writeSnCallBack: IBeaconDataCallBack<WriteStateData>? = null
    private var writeMajorCallBack: IBeaconDataCallBack<WriteStateData>? = null
    private var writeMinorCallBack: IBeaconDataCallBack<WriteStateData>? = null
    private var registerCallBack: IBeaconDataCallBack<List<ScanPeripheralsData>>? = null
    private var startScanCallBack: IBeaconDataCallBack<List<ScanPeripheralsData>>? = null
    //回调

    private var mWriteSnResult:ReadSnResult? = null
    /**
     * Last request objects passed to the write methods; writeToIBeacon reads the value to send
     * from the one that matches writeType.
     */
    private var mWriteMajorResult:WriteMajorResult? = null
    private var mWriteMinorResult:WriteMinorResult? = null
    /**
     * Created with mHandler in init and searchCharacteristics, and it must exist before connect,
     * which passes it to connectGatt.
     */
    private var bluetoothCallback: BluetoothCallback? = null
    private var scanManager: OKBLEBeaconManager? = null
    private var mRegisterIbeaconResult: RegisterIbeaconResult? = null

    /**
     * Allows one registration report per registerIBeacon call. registerIBeacon sets it true and
     * getScanData sets it false after calling registerCallBack, so later runs report nothing to
     * that callback.
     */
    private var registerSetData = true

    private var mContext:Context? = null

    private val timeHandler = Handler()
    private val comTimeHandler = Handler()
    /**
     * Delay in ms before getScanData runs. startScan sets 5000, registerIBeacon sets 1000 when
     * cached results exist, and the timeout conversions cap it at 5000. It starts at 0, so a scan
     * with no timeout set reports on the next looper pass.
     */
    internal var TIMEOUT_TIME: Long = 0
    /**
     * Length in ms of each window of the continuous scan that registerScanIBeacon starts;
     * comScanData reposts itself at this interval.
     */
    internal var COM_TIMEOUT_TIME: Long = 15000

    /**
     * Holds the last characteristic that displayGattService visited among the major, minor and SN
     * ones; the SN read is issued with it.
     */
    private var gattChara:BluetoothGattCharacteristic? = null
    /**
     * SN as lower-case hex, cached from the last non-empty read delivered with the SNVALUE
     * message. readSNValue only returns this cache and never reads the device.
     */
    private var snValueStr:String? = null

    /**
     * Only services whose characteristic count equals this value are searched or written. Within
     * them, the major, minor and SN characteristics are picked by list position.
     */
    private var CHA_SIZE = 9
    /**
     * Shared output list that each getScanData run clears and refills. It is handed directly to
     * callbacks, so its contents change on the next run.
     */
    val ibeaconDataList = ArrayList<ScanPeripheralsData>()

    /**
     * Both maps are keyed by beacon identifier, so a beacon seen again replaces its earlier entry
     * instead of adding a duplicate. scanedResults feeds getScanData, while comResults collects
     * the sightings of the current continuous-scan window.
     */
    private var scanedResults = MyLinkedHashMap<String,OKBLEBeacon>()
    private var comResults = MyLinkedHashMap<String,OKBLEBeacon>()

    /**
     * Returns a new map that exposes this instance under the IBeaconCounterPlugin interface key.
     */
    override fun getWorkplusPlugin(): MutableMap<Class<out WorkplusPlugin>, WorkplusPlugin> {
        var maps = HashMap<Class<out WorkplusPlugin>, WorkplusPlugin>()
        maps.put(IBeaconCounterPlugin::class.java, this)
        return maps
    }

    /**
     * Restarts beacon scanning from empty results and schedules getScanData after TIMEOUT_TIME
     * when a scanPeripherals or startScan callback is waiting. If Bluetooth is off, a dialog is
     * shown whose bright button enables the adapter. If there is no adapter, a toast is shown. In
     * both cases the waiting callback gets code 0 with BLE_DISCONNECTED and no scan starts.
     */
    override fun init(context: Context) {
        ibeaconDataList.clear()
        scanedResults.clear()
        mContext = context
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if ((bluetoothAdapter != null)){
            if (bluetoothAdapter.isEnabled()){
                // The previous manager is stopped before it is replaced, so the old scanner stops
                // feeding scanCallBack.
                scanManager?.stopScan()
                scanManager = OKBLEBeaconManager(context)
                scanManager!!.setBeaconScanCallback(scanCallBack)
                scanManager!!.startScanBeacon()
                bluetoothCallback = BluetoothCallback(mHandler)

                if (startScanCallBack != null){
                    timeHandler.postDelayed(getScanData, TIMEOUT_TIME.toLong())
                }else if (scanPeripheralsCallBack != null){
                    timeHandler.postDelayed(getScanData, TIMEOUT_TIME.toLong())
                }
            } else{
                val alertDialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.CLASSIC)
                    .setTitleText("提示")
                    .setContent("蓝牙未打开，是否需要打开蓝牙？")
                    .setClickBrightColorListener(AtworkAlertInterface.OnBrightBtnClickListener {
                        bluetoothAdapter.enable()
                    })
                alertDialog.show()
                if (startScanCallBack != null){
                    startScanCallBack!!.onResult(0, BLE_DISCONNECTED, null)
                }
                if (scanPeripheralsCallBack != null){
                    scanPeripheralsCallBack!!.onResult(0, BLE_DISCONNECTED, null)
                }
            }
        }
        else{
            if (startScanCallBack != null){
                startScanCallBack!!.onResult(0, BLE_DISCONNECTED, null)
            }
            if (scanPeripheralsCallBack != null){
                scanPeripheralsCallBack!!.onResult(0, BLE_DISCONNECTED, null)
            }
            Toast.makeText(context,"没有找到蓝牙硬件或驱动" ,Toast.LENGTH_SHORT ).show()
        }
    }


    /**
     * Clears the other scan callbacks so getScanData reports only to this one, then copies the
     * optional stop flag, timeout and return count. Options that are absent keep the values from
     * earlier calls. init starts both the scanning and the delayed report.
     */
    override fun scanPeripherals(
        context: Context,
        scanPeripheralsResult: ScanPeripheralsResult,
        callbacks: IBeaconDataCallBack<List<ScanPeripheralsData>>
    ){
        startScanCallBack = null
        registerCallBack = null
        scanPeripheralsCallBack = callbacks

        if (scanPeripheralsResult.getIStop() != null){
            scanStopLoop = scanPeripheralsResult.getIStop()!!
        }

        if (scanPeripheralsResult.getTimeout() != null){
            scanTimeout = scanPeripheralsResult.getTimeout()!!
            // Same conversion as in registerIBeacon, applied when a timeout is given.
            TIMEOUT_TIME = if (scanTimeout > 5) 5000 else (scanTimeout * 1000).toLong()
        }

        if (scanPeripheralsResult.getReturnCount() != null){
            scanMaxNum = scanPeripheralsResult.getReturnCount()!!
        }

        init(context)
    }

    /**
     * Starts the connect chain. connect opens GATT, the connected state triggers discoverServices
     * through mHandler, and displayGattService answers the callback once services are found. An id
     * without a colon is rejected with code 0, because getRemoteDevice needs a MAC address in
     * colon form. An empty or null id returns without any callback.
     */
    override fun searchCharacteristics(
        context: Context,
        searchCharacteristicsResult:SearchCharacteristicsResult,
        callbacks: IBeaconDataCallBack<SearchCharacteristicsData>
    ) {
        if (!searchCharacteristicsResult.getDeviceId().isNullOrEmpty()){
            searchCharacteristicsCallBack = callbacks
            var macAddress = searchCharacteristicsResult.getDeviceId()!!
            if(macAddress.contains(":")){
                bluetoothCallback = BluetoothCallback(mHandler)
                connect(context,macAddress)
            }else{
                searchCharacteristicsCallBack!!.onResult(0, "请传入android设备的mac地址", null)
            }
        }
    }

    /**
     * Answers from snValueStr only. Data comes back only after searchCharacteristics has connected
     * and the SN read has finished; otherwise the answer is code 0.
     */
    override fun readSNValue(
        context: Context,
        readSnResult: ReadSnResult,
        callbacks: IBeaconDataCallBack<ReadSnData>
    ) {
        if (!snValueStr.isNullOrEmpty()){
            var readSnData = ReadSnData()
            readSnData.setSnValue(snValueStr)
            callbacks.onResult(1, "", readSnData)
        }else{
            callbacks.onResult(0, "未获取到ibeacon设备特征", null)
        }
    }

    /**
     * Stores the request and callback, then writes over the existing connection. The callback is
     * answered later by mHandler once onCharacteristicWrite reports, not by this call. Without a
     * connection it answers code 0 at once.
     */
    override fun writeSn(
        context: Context,
        readSnResult: ReadSnResult,
        callbacks: IBeaconDataCallBack<WriteStateData>
    ) {
        writeSnCallBack = callbacks
        mWriteSnResult = readSnResult

        if (mBluetoothGatt != null){
            writeType = "writeSn"
            // services is the list from the last discovery. Before discovery it is empty, so
            // writeToIBeacon writes nothing and no callback follows.
            var gattServices = mBluetoothGatt!!.services
            writeToIBeacon(gattServices)
        }else{
            callbacks.onResult(0, "未获取到ibeacon设备特征", null)
        }
    }

    /**
     * Same flow as writeSn, except that writeType selects the characteristic at index MAJORVALUE.
     */
    override fun writeMajor(
        context: Context,
        writeMajorResult: WriteMajorResult,
        callbacks: IBeaconDataCallBack<WriteStateData>
    ) {
        writeMajorCallBack = callbacks
        mWriteMajorResult = writeMajorResult

        if (mBluetoothGatt != null){
            writeType = "writeMajor"
            var gattServices = mBluetoothGatt!!.services
            writeToIBeacon(gattServices)
        }else{
            callbacks.onResult(0, "未获取到ibeacon设备特征", null)
        }
    }

    /**
     * Same flow as writeSn, except that writeType selects the characteristic at index MINORVALUE.
     */
    override fun writeMinor(
        context: Context,
        writeMinorResult: WriteMinorResult,
        callbacks: IBeaconDataCallBack<WriteStateData>
    ) {
        writeMinorCallBack = callbacks
        mWriteMinorResult = writeMinorResult

        if (mBluetoothGatt != null){
            writeType = "writeMinor"
            var gattServices = mBluetoothGatt!!.services
            writeToIBeacon(gattServices)
        }else{
            callbacks.onResult(0, "未获取到ibeacon设备特征", null)
        }
    }

    /**
     * Clears results and any GATT connection, then starts the continuous scan. looperScan with
     * isScanLoop true restarts the scanner and begins the comScanData cycle. No dialog or toast is
     * shown if Bluetooth is off or missing.
     */
    override fun registerScanIBeacon(context: Activity) {
        this.mBluetooth = BluetoothAdapter.getDefaultAdapter()
        release()
        looperScan(context,false,true)
    }

    /**
     * Reports to callbacks, with code -1, the beacons whose UUID matches one in getUuidString(),
     * once per call. If Bluetooth is on and the continuous scan already holds results, those are
     * reported after 1000 ms. Otherwise state is cleared, the scanner restarts and the report
     * waits TIMEOUT_TIME. A null or empty UUID list is answered with the caller's permission value
     * as code, and no scan starts.
     */
    override fun registerIBeacon(
        context: Activity,
        permission:Int,
        registerIbeaconResult:RegisterIbeaconResult,
        callbacks: IBeaconDataCallBack<List<ScanPeripheralsData>>
    ){
        mRegisterIbeaconResult = registerIbeaconResult

        startScanCallBack = null
        scanPeripheralsCallBack = null
        registerCallBack = callbacks
        registerSetData = true

        if (mRegisterIbeaconResult!!.getUuidString() != null && !mRegisterIbeaconResult!!.getUuidString()!!.isNullOrEmpty()){
            if (registerIbeaconResult.getTimeout() != null){
                isTimeout = false
                scanTimeout = registerIbeaconResult.getTimeout()!!
                // For example, a timeout of 3 gives 3000 ms, a timeout of 8 is capped at 5000 ms,
                // and a timeout of 0 runs the report on the next looper pass.
                TIMEOUT_TIME = if (scanTimeout > 5) 5000 else (scanTimeout * 1000).toLong()
            }
        }else{
            registerCallBack!!.onResult(permission, "请传入ibeacon uuid值", null)
            return
        }
        // Here looperScan only tests the adapter, showing the dialog or toast on failure, and does
        // not start a scan.
        if (looperScan(context,true,false) && (scanedResults.size > 0) && registerCallBack != null){
            TIMEOUT_TIME = 1000
            timeHandler.postDelayed(getScanData, TIMEOUT_TIME.toLong())
        }else{
            // release() clears scanedResults, so this path reports only beacons seen after the
            // scanner restarts.
            release()
            scanManager?.stopScan()
            scanManager = OKBLEBeaconManager(context)
            scanManager!!.setBeaconScanCallback(scanCallBack)
            scanManager!!.startScanBeacon()
            timeHandler.postDelayed(getScanData, TIMEOUT_TIME.toLong())
        }
    }

        /**
         * Works like scanPeripherals with fixed settings: it reports every collected beacon after
         * 5000 ms. It uses whatever scanStopLoop and scanMaxNum earlier calls left.
         */
        override fun startScan(context: Context,callbacks: IBeaconDataCallBack<List<ScanPeripheralsData>>) {
        startScanCallBack = callbacks
        scanPeripheralsCallBack = null
        registerCallBack = null
        TIMEOUT_TIME = 1000L * 5
        init(context)
    }

    /**
     * Cancels the pending report and window runnables and drops the characteristic-search callback
     * first, so release() below also stops the scanner.
     */
    override fun stopScan() {
        timeHandler.removeCallbacks(getScanData)
        comTimeHandler.removeCallbacks(comScanData)
        searchCharacteristicsCallBack = null
        release()
    }

    /**
     * Clears the current results and closes any GATT connection. The scanner keeps running while a
     * characteristic search is pending and is stopped otherwise. comResults and any posted
     * runnables are left in place.
     */
    override fun release() {
        scanedResults.clear()
        if (mBluetoothGatt != null){
            mBluetoothGatt!!.disconnect()
            mBluetoothGatt!!.close()
            mBluetoothGatt = null
        }
        if(searchCharacteristicsCallBack == null){
            if(scanManager != null){
                scanManager!!.stopScan()
            }
        }
    }

    /**
     * Closes any previous GATT client before connecting, so one client is kept. With autoConnect
     * false, Android makes a direct connection attempt. Results arrive in bluetoothCallback, which
     * must be set beforehand.
     */
    @SuppressLint("MissingPermission")
    fun connect(context: Context,address: String){
        var bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter != null){
            if (bluetoothAdapter.isEnabled()) {
                var device: BluetoothDevice = bluetoothAdapter!!.getRemoteDevice(address)
                mBluetoothGatt?.close()
                mBluetoothGatt = device.connectGatt(context, false, bluetoothCallback)
            } else{
                Toast.makeText(context,"蓝牙未打开" ,Toast.LENGTH_SHORT ).show()
            }
        }
        else{
            Toast.makeText(context,"没有找到蓝牙硬件或驱动" ,Toast.LENGTH_SHORT ).show()
        }
    }

    /**
     * Each sighting goes into both maps: comResults for the current continuous-scan window and
     * scanedResults for the next getScanData run.
     */
    private val scanCallBack = OKBLEBeaconManager.OKBLEBeaconScanCallback{ beacon ->
        comResults.put(beacon.identifier,beacon)
        scanedResults.put(beacon.identifier,beacon)
    }

    /**
     * Turns scanedResults into ScanPeripheralsData. In register mode it keeps only beacons whose
     * UUID matches a requested one, compared in lower case, and reports once with code -1.
     * Otherwise it reports all beacons with code 1 to the scanPeripherals or startScan callback.
     * In both modes RSSI is given as its absolute value, so -67 becomes "67", and entries whose
     * major and minor both read "0" are dropped.
     */
    private val getScanData = Runnable {
        if((registerCallBack != null) && registerSetData){
            ibeaconDataList.clear()
            for (i in 0 until scanedResults.size){
                // A beacon that matches two listed UUIDs, such as the same UUID given twice, is
                // added once per match.
                for (j in 0 until mRegisterIbeaconResult!!.getUuidString()!!.size){
                    val uuid =  scanedResults[i].uuid.toString().toLowerCase()
                    val resultUuid = mRegisterIbeaconResult!!.getUuidString()!!.get(j).toLowerCase()
                    if (uuid == resultUuid){
                        val scanPeripheralsData = ScanPeripheralsData()
                        scanPeripheralsData.setDeviceId(scanedResults[i].device.address)
                        scanPeripheralsData.setDeviceName(scanedResults[i].device.name)
                        scanPeripheralsData.setDeviceRssi(Math.abs(scanedResults[i].rssi).toString())
                        scanPeripheralsData.setDevicePlatform("android")
                        scanPeripheralsData.setDeviceUuid(scanedResults[i].uuid)
                        scanPeripheralsData.setDevicemMajor(scanedResults[i].major)
                        scanPeripheralsData.setDeviceMinor(scanedResults[i].minor)
                        if ((scanPeripheralsData.getDevicemMajor()) != "0" || (scanPeripheralsData.getDeviceMinor()) != "0"){
                            ibeaconDataList.add(scanPeripheralsData)
                        }
                    }
                }
            }
            if (registerCallBack != null){
                var writeStateData = WriteStateData()
                writeStateData.setCode(1)
                writeStateData.setMessage("注册成功")
                registerCallBack!!.onResult(-1, "", ibeaconDataList)
                registerSetData = false
            }
        }else{
            if(scanPeripheralsCallBack != null || startScanCallBack != null){
                ibeaconDataList.clear()
                for (i in 0 until scanedResults.size){
                    val scanPeripheralsData = ScanPeripheralsData()
                    scanPeripheralsData.setDeviceId(scanedResults[i].device.address)
                    scanPeripheralsData.setDeviceName(scanedResults[i].device.name)
                    scanPeripheralsData.setDeviceRssi(Math.abs(scanedResults[i].rssi).toString())
                    scanPeripheralsData.setDevicePlatform("android")
                    scanPeripheralsData.setDeviceUuid(scanedResults[i].uuid)
                    scanPeripheralsData.setDevicemMajor(scanedResults[i].major)
                    scanPeripheralsData.setDeviceMinor(scanedResults[i].minor)
                    if ((scanPeripheralsData.getDevicemMajor()) != "0" || (scanPeripheralsData.getDeviceMinor()) != "0"){
                        ibeaconDataList.add(scanPeripheralsData)
                    }
                    // No limit when scanMaxNum is 0 or less. Otherwise the loop stops once
                    // scanMaxNum entries are kept.
                    if ((1 <= scanMaxNum) && (ibeaconDataList.size >= scanMaxNum)){
                        break
                    }
                }
                if (scanPeripheralsCallBack != null){
                    scanPeripheralsCallBack!!.onResult(1, "", ibeaconDataList)
                    // With scanStopLoop true, the scanner is released right after this report.
                    if (scanStopLoop){
                        release()
                        return@Runnable
                    }
                }
                if (startScanCallBack != null){
                    startScanCallBack!!.onResult(1, "", ibeaconDataList)
                    if (scanStopLoop){
                        release()
                        return@Runnable
                    }
                }
            }
        }
    }

    /**
     * Wraps the window function so it can be posted to and removed from comTimeHandler by
     * identity.
     */
    private val comScanData = Runnable {
        comScanData()
    }

    // Resets the scan results to the continuously collected ones and schedules the next round
    fun comScanData() {
        scanedResults.clear()
        // A beacon not heard during the last COM_TIMEOUT_TIME window therefore drops out of
        // scanedResults at the next swap.
        scanedResults.putAll(comResults)
        comResults.clear()
        comTimeHandler.postDelayed(comScanData, COM_TIMEOUT_TIME)
    }

    //发现服务
    @SuppressLint("MissingPermission")
    fun displayGattService(gattServices: List<BluetoothGattService>) {
        // Picks characteristics by position in each service that has CHA_SIZE entries: index
        // MAJORVALUE (2) for major, MINORVALUE (3) for minor and SNVALUE (6) for SN. The SN read
        // starts here and finishes later in onCharacteristicRead, so the callback receives the
        // UUIDs before snValueStr is filled. Each matching service produces one callback.
        for (i in 0 until gattServices.size){
            var length = gattServices[i].characteristics.size
            if (length == CHA_SIZE){
                var gattCharacteristices  = gattServices[i].characteristics
                if (searchCharacteristicsCallBack != null){
                    val searchCharacteristicsData = SearchCharacteristicsData()
                    var uuidMajor = ""
                    var uuidMinor = ""
                    var uuidSn = ""
                    for (j in 0 until gattCharacteristices.size){
                        when (j) {
                            MAJORVALUE -> {
                                gattChara = gattCharacteristices[j]
                                uuidMajor = gattChara!!.uuid.toString()
                            }

                            MINORVALUE -> {
                                gattChara = gattCharacteristices[j]
                                uuidMinor = gattChara!!.uuid.toString()
                            }

                            SNVALUE -> {
                                gattChara = gattCharacteristices[j]
                                uuidSn = gattChara!!.uuid.toString()
                                // readCharacteristic only queues the read; its value comes back
                                // through BluetoothCallback and the SNVALUE message.
                                mBluetoothGatt!!.readCharacteristic(gattChara)
                            }
                        }
                    }
                    searchCharacteristicsData.setMajorId(uuidMajor)
                    searchCharacteristicsData.setMinorId(uuidMinor)
                    searchCharacteristicsData.setSnId(uuidSn)
                    searchCharacteristicsCallBack!!.onResult(1, "", searchCharacteristicsData)
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun writeToIBeacon(gattServices: List<BluetoothGattService>) {
        // Writes the hex value from the pending request, converted by ChangeUtil.hexToByte, to the
        // characteristic that writeType selects in each service with CHA_SIZE entries. An empty or
        // unknown writeType writes nothing. A null value only shows a toast, and no write callback
        // follows.
        for (i in 0 until gattServices.size){
            var length = gattServices[i].characteristics.size
            if (length == CHA_SIZE){
                val gattCharacteristices  = gattServices[i].characteristics
                when (writeType) {
                    "writeMajor" -> {
                        if (mWriteMajorResult != null){
                            val gattChara: BluetoothGattCharacteristic?
                            gattChara = gattCharacteristices[MAJORVALUE]
                            // Notifications are enabled on the local client before the value is
                            // set; onCharacteristicChanged ignores them.
                            mBluetoothGatt!!.setCharacteristicNotification(gattChara, true)
                            if (mWriteMajorResult!!.getMajorValue() != null){
                                gattChara.setValue(ChangeUtil.hexToByte(mWriteMajorResult!!.getMajorValue()))
                                mBluetoothGatt!!.writeCharacteristic(gattChara)
                            }else{
                                Toast.makeText(mContext,"major为空" ,Toast.LENGTH_SHORT ).show()
                            }

                        }
                    }
                    "writeMinor" -> {
                        if (mWriteMinorResult != null){
                            val gattChara: BluetoothGattCharacteristic?
                            gattChara = gattCharacteristices[MINORVALUE]
                            mBluetoothGatt!!.setCharacteristicNotification(gattChara, true)
                            if (mWriteMinorResult!!.getMinorValue() != null){
                                gattChara.setValue(ChangeUtil.hexToByte(mWriteMinorResult!!.getMinorValue()))
                                mBluetoothGatt!!.writeCharacteristic(gattChara)
                            }else{
                                Toast.makeText(mContext,"minor为空" ,Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    "writeSn" -> {
                        if (mWriteSnResult != null){
                            val gattChara: BluetoothGattCharacteristic?
                            gattChara = gattCharacteristices[SNVALUE]
                            mBluetoothGatt!!.setCharacteristicNotification(gattChara, true)
                            if (mWriteSnResult!!.getSnValue() != null){
                                gattChara.setValue(ChangeUtil.hexToByte(mWriteSnResult!!.getSnValue()))
                                mBluetoothGatt!!.writeCharacteristic(gattChara)
                            }else{
                                Toast.makeText(mContext,"sn为空" ,Toast.LENGTH_SHORT ).show()
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Routes a write outcome to the callback of the write named by writeType. Callers reset
     * writeType afterwards, so a second result for the same write finds no match.
     */
    private fun notifyWriteResult(writeStateData: WriteStateData) {
        when (writeType) {
            "writeSn" -> writeSnCallBack?.onResult(1, "", writeStateData)
            "writeMajor" -> writeMajorCallBack?.onResult(1, "", writeStateData)
            "writeMinor" -> writeMinorCallBack?.onResult(1, "", writeStateData)
        }
    }

    /**
     * Returns whether the default adapter exists and is enabled. Only with isScanLoop does it
     * restart the scanner and the comScanData cycle, removing any pending window first so one
     * cycle runs. canShowToast controls whether the dialog or toast appears on failure.
     */
    private fun looperScan(
        context: Context,
        canShowToast:Boolean,
        isScanLoop:Boolean
    ):Boolean{
        mContext = context
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if ((bluetoothAdapter != null)){
            if (bluetoothAdapter.isEnabled()){
                if (isScanLoop){
                    scanManager?.stopScan()
                    scanManager = OKBLEBeaconManager(context)
                    scanManager!!.setBeaconScanCallback(scanCallBack)
                    scanManager!!.startScanBeacon()
                    comTimeHandler.removeCallbacks(comScanData)
                    comTimeHandler.postDelayed(comScanData, COM_TIMEOUT_TIME)
                }
                return true

            } else{
                if (canShowToast){
                    val alertDialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.CLASSIC)
                    alertDialog!!.setTitleText("提示")
                        .setContent("蓝牙未打开，是否需要打开蓝牙？")
                        .setClickBrightColorListener(AtworkAlertInterface.OnBrightBtnClickListener {
                            bluetoothAdapter.enable()
                        })
                    alertDialog.show()
                }
                return false
            }

        }
        else{
            if (canShowToast){
                Toast.makeText(context,"没有找到蓝牙硬件或驱动" ,Toast.LENGTH_SHORT ).show()
            }
            return false
        }
    }

    /**
     * Receives codes from BluetoothCallback, so GATT follow-up work and presenter state changes
     * happen on this handler's thread rather than on the GATT callback thread.
     */
    internal val mHandler = object: Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                SERVICE_CONN -> {//发现服务
                    if (mBluetoothGatt != null){
                        displayGattService(mBluetoothGatt!!.services)
                    }

                }
                WRITE_SUC -> {
                    var writeStateData = WriteStateData()
                    writeStateData.setCode(1)
                    writeStateData.setMessage("写入成功")
                    // Only the caller of the write named by writeType is told of the result. The
                    // outcome sits in WriteStateData's code while
                    // the callback code stays 1.
                    notifyWriteResult(writeStateData)
                    writeType = ""
                }
                WRITE_FAL -> {
                    var writeStateData = WriteStateData()
                    writeStateData.setCode(0)
                    writeStateData.setMessage("写入失败")
                    notifyWriteResult(writeStateData)
                    writeType = ""

                }
                // Service discovery starts only after the connected state, and its result comes
                // back as SERVICE_CONN.
                IBEACON_CONN -> {
                    mBluetoothGatt?.discoverServices()
                }

                // A disconnect closes the GATT client and tells every registered write callback,
                // not just the pending one, that a connection is needed. With no context stored,
                // nothing is reported.
                IBEACON_DISCONN -> {
                    release()
                    if (mContext != null){
                        Toast.makeText(mContext,"设备连接已断开" ,Toast.LENGTH_SHORT ).show()
                        writeType = ""
                        var writeStateData = WriteStateData()
                        writeStateData.setCode(0)
                        writeStateData.setMessage("请到蓝牙连接设备")
                        writeSnCallBack?.onResult(1, "", writeStateData)
                        writeMajorCallBack?.onResult(1, "", writeStateData)
                        writeMinorCallBack?.onResult(1, "", writeStateData)
                    }
                }

                // SNVALUE serves as a message code here and as a characteristic index elsewhere.
                // An empty string leaves the cached SN unchanged.
                SNVALUE -> {
                    val sn = msg.obj as String
                    if (!TextUtils.isEmpty(sn)){
                        snValueStr = sn
                    }
                }
            }
        }
    }

    /**
     * A nested class that holds only the handler. It does no work beyond turning GATT events into
     * Message codes for mHandler.
     */
    class BluetoothCallback(
        private var mHandler: Handler
    ) : BluetoothGattCallback() {

        override fun onCharacteristicRead(
            gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            if (characteristic == null){
                throw  NullPointerException()
            }
            val data: ByteArray? = characteristic.value
            val uuid = characteristic?.uuid
            Log.e("GATT", "uuid="+uuid)

            // Any non-empty value is forwarded as lower-case hex from bytesToHex1; strData is used
            // only in the log line.
            if (data != null && data.isNotEmpty()) {
                val sn = bytesToHex1(data)
                val strData = ChangeUtil.toStringHex2(sn)
                val msg = Message()
                msg.what = SNVALUE
                msg.obj = sn
                mHandler!!.sendMessage(msg)
                Log.e("GATT", sn + "【ibeacon读取】" + strData)
            }
        }

        /**
         * Only a successful discovery is forwarded to mHandler.
         */
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            if(status ==  BluetoothGatt.GATT_SUCCESS){
                val msg = Message()
                msg.what = SERVICE_CONN
                mHandler!!.sendMessage(msg)
            }
        }

        override fun onConnectionStateChange(
            gatt: BluetoothGatt?,
            status: Int,
            newState: Int
        ) {

            // Only the CONNECTED and DISCONNECTED states are forwarded, and status is not
            // consulted.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e("GATT", "ibeacon已连接")
                val msg = Message()
                msg.what = IBEACON_CONN
                mHandler!!.sendMessage(msg)
            }else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("GATT", "ibeacon断开连接")
                val msg = Message()
                msg.what = IBEACON_DISCONN
                mHandler!!.sendMessage(msg)
            }
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            // Each write completion sends one WRITE_SUC or WRITE_FAL message, decided by the GATT
            // status.
            if (status == BluetoothGatt.GATT_SUCCESS){
                Log.e("GATT", "ibeacon写入成功")
                val msg = Message()
                msg.what = WRITE_SUC
                mHandler?.sendMessage(msg)
            }else{
                val msg = Message()
                msg.what = WRITE_FAL
                mHandler?.sendMessage(msg)
                Log.e("GATT", "ibeacon写入失败")
            }
        }
    }

    companion object {
        /**
         * Lookup table indexed by a nibble from 0 to 15.
         */
        private val HEX_CHAR = charArrayOf(
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9',
            'a',
            'b',
            'c',
            'd',
            'e',
            'f'
        )

        /**
         * Encodes each byte as two lower-case hex digits, high nibble first, after mapping signed
         * bytes to 0..255. For example, byte 0x1A is 26, giving digits 26/16 = 1 and 26%16 = 10,
         * so "1a"; byte -1 becomes 255 and gives "ff".
         */
        fun bytesToHex1(bytes: ByteArray): String {
            val buf = CharArray(bytes.size * 2)
            var index = 0
            for (b in bytes) {
                val a = if (b < 0) b + 256 else b.toInt()
                buf[index++] = HEX_CHAR[a / 16]
                buf[index++] = HEX_CHAR[a % 16]
            }
            return String(buf)
        }

        /**
         * Message codes that BluetoothCallback sends to mHandler.
         */
        const val SERVICE_CONN = 1
        const val WRITE_SUC = 2
        const val WRITE_FAL = 3
        const val IBEACON_CONN = 4
        const val IBEACON_DISCONN = 5
        const val SNVALUE = 6
        /**
         * Positions of the major and minor characteristics within a CHA_SIZE service. They share
         * values with WRITE_SUC and WRITE_FAL but are used only as list positions.
         */
        const val MAJORVALUE = 2
        const val MINORVALUE = 3
        /**
         * Message passed with code 0 to scan callbacks when Bluetooth is off or missing.
         */
        const val BLE_DISCONNECTED = "请打开蓝牙权限"
        const val LOCATION_DISCONNECTED = "定位无法使用！"
    }
}
