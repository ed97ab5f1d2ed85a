package com.selnotro.atwork.infrastructure.model.zebra;

import com.google.gson.annotations.SerializedName;

/** A scanner paired with the phone. */
public class DCSScannerBasicInfo {

    @SerializedName("scanner_id")
    public int mScannerId;

    @SerializedName("scanner_name")
    public String mScannerName;

    @SerializedName("bluetooth_address")
    public String mBluetoothAddress;

    /** A session with the scanner is open. */
    @SerializedName("active")
    public boolean mActive;
}
