/*
 * Stands in for OKBLE's (com.a1anwang.okble) OKBLEBeaconManager: scans Bluetooth LE through the system's scanner
 * (Robolectric's shadowed one under test) and hands each iBeacon advertisement (Apple manufacturer data 0x02 0x15:
 * uuid, major, minor, measured power) to the callback.
 */
package com.a1anwang.okble.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

public class OKBLEBeaconManager {

    public interface OKBLEBeaconScanCallback {
        void onScanBeacon(OKBLEBeacon beacon);
    }

    private static final int APPLE = 0x004C;

    private OKBLEBeaconScanCallback mCallback;
    private BluetoothLeScanner mScanner;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            byte[] d = null == result.getScanRecord() ? null : result.getScanRecord().getManufacturerSpecificData(APPLE);
            if (null == d || d.length < 23 || d[0] != 0x02 || d[1] != 0x15 || null == mCallback) {
                return;
            }
            StringBuilder hex = new StringBuilder();
            for (int i = 2; i < 18; i++) {
                hex.append(String.format("%02x", d[i] & 0xff));
                if (i == 5 || i == 7 || i == 9 || i == 11) {
                    hex.append('-');
                }
            }
            OKBLEBeacon beacon = new OKBLEBeacon();
            beacon.device = result.getDevice();
            beacon.uuid = hex.toString().toUpperCase();
            beacon.major = ((d[18] & 0xff) << 8) | (d[19] & 0xff);
            beacon.minor = ((d[20] & 0xff) << 8) | (d[21] & 0xff);
            beacon.measuredPower = d[22];
            beacon.rssi = result.getRssi();
            beacon.identifier = beacon.uuid + "_" + beacon.major + "_" + beacon.minor;
            mCallback.onScanBeacon(beacon);
        }
    };

    public OKBLEBeaconManager(Context context) {
    }

    public void setBeaconScanCallback(OKBLEBeaconScanCallback callback) {
        mCallback = callback;
    }

    public void startScanBeacon() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        mScanner = null == adapter ? null : adapter.getBluetoothLeScanner();
        if (null != mScanner) {
            mScanner.startScan(mScanCallback);
        }
    }

    public void stopScan() {
        if (null != mScanner) {
            mScanner.stopScan(mScanCallback);
            mScanner = null;
        }
    }
}
