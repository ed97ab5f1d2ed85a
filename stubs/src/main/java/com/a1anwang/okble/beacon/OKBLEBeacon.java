/*
 * Stands in for OKBLE's (com.a1anwang.okble) OKBLEBeacon: an iBeacon advertisement as a scan saw it.
 */
package com.a1anwang.okble.beacon;

import android.bluetooth.BluetoothDevice;

public class OKBLEBeacon {

    public BluetoothDevice device;
    public String uuid;
    public int major;
    public int minor;
    public int rssi;
    public int measuredPower;
    /** The beacon's identity: uuid, major and minor. */
    public String identifier;
}
