package com.selnotro.atwork.infrastructure.model.zebra;

import com.google.gson.annotations.SerializedName;

/** A scanner event: SESSION_ESTABLISHED, SESSION_TERMINATED or BARCODE (with the barcode's data). */
public class ZebraEventResult {

    @SerializedName("event")
    public String mEvent;

    @SerializedName("scanner_id")
    public int mScannerId;

    @SerializedName("data")
    public String mData;
}
