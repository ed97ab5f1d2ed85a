package com.selnotro.atwork.infrastructure.plugin.deling;

/** The ids of the locks found in range. */
public interface WorkplusScanDevicesListener {

    void onScanned(String[] deviceIds);
}
