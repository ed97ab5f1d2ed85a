package com.selnotro.atwork.cordova.plugin.zebra.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.zebra.DCSScannerBasicInfo

class ZebraGeneratePairBarcodeRequest(
    @SerializedName("bluetoothAddress")
    var bluetoothAddress: String
)

class ZebraHandleConnectRequest(
    @SerializedName("scannerId")
    var scannerId: Int
)

/** The barcode's data and its picture ("base64://" and the PNG). */
class ZebraGeneratePairBarcodeResponse(
    @SerializedName("data")
    var data: String?,

    @SerializedName("img")
    var img: String?
)

class ZebraGetScannerListResponse(
    @SerializedName("scanners")
    var scanners: List<DCSScannerBasicInfo>
)
