package com.selnotro.atwork.infrastructure.plugin.zebra;

import com.selnotro.atwork.infrastructure.model.zebra.DCSScannerBasicInfo;

import java.util.List;

public interface OnZebraGetScannerListListener {

    void onResult(List<DCSScannerBasicInfo> scannerBasicInfoList);
}
