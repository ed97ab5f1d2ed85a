package com.selnotro.atwork.infrastructure.model.ibeacon;

import com.google.gson.annotations.SerializedName;

/**
 * The device to connect to over GATT: its MAC address.
 */
public class SearchCharacteristicsResult {
    @SerializedName("device_id")
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }
}
