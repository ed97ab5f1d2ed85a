package com.selnotro.atwork.infrastructure.plugin.ibeacon;

import android.app.Activity;
import android.content.Context;

import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnData;
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsData;
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsData;
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMajorResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMinorResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteStateData;
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;

import java.util.List;

/**
 * The iBeacon feature: beacon scans, and reading and writing a beacon's settings over GATT. Each answer comes
 * through the given callback.
 */
public interface IBeaconCounterPlugin extends WorkplusPlugin {

    void init(Context context);

    void scanPeripherals(Context context, ScanPeripheralsResult scanPeripheralsResult, IBeaconDataCallBack<List<ScanPeripheralsData>> callbacks);

    void searchCharacteristics(Context context, SearchCharacteristicsResult searchCharacteristicsResult, IBeaconDataCallBack<SearchCharacteristicsData> callbacks);

    void readSNValue(Context context, ReadSnResult readSnResult, IBeaconDataCallBack<ReadSnData> callbacks);

    void writeSn(Context context, ReadSnResult readSnResult, IBeaconDataCallBack<WriteStateData> callbacks);

    void writeMajor(Context context, WriteMajorResult writeMajorResult, IBeaconDataCallBack<WriteStateData> callbacks);

    void writeMinor(Context context, WriteMinorResult writeMinorResult, IBeaconDataCallBack<WriteStateData> callbacks);

    void registerScanIBeacon(Activity context);

    void registerIBeacon(Activity context, int permission, RegisterIbeaconResult registerIbeaconResult, IBeaconDataCallBack<List<ScanPeripheralsData>> callbacks);

    void startScan(Context context, IBeaconDataCallBack<List<ScanPeripheralsData>> callbacks);

    void stopScan();

    void release();
}
