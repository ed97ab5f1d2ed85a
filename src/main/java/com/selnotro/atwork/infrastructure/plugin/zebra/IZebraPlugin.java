package com.selnotro.atwork.infrastructure.plugin.zebra;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;

/**
 * The Zebra Bluetooth scanner feature: the pairing barcodes a scanner reads to pair with this phone, the paired
 * scanners, their sessions and their events.
 */
public interface IZebraPlugin extends WorkplusPlugin {

    void init(Context context);

    void initSetting(Context context);

    /** The data of the barcode that pairs a scanner with the phone of this Bluetooth address. */
    String generatePairBarcode(Context context, String bluetoothAddress);

    /** The barcode's picture, a PNG in base64. */
    String generatePairBarImage(Context context, String barCode);

    void disconnect(int scannerId);

    void connect(int scannerId);

    void getScannerList(OnZebraGetScannerListListener listener);

    void bindEventListener(OnZebraEventListener onZebraEventListener);

    void release();
}
