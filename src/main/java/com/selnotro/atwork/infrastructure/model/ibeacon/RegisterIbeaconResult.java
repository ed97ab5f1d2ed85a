package com.selnotro.atwork.infrastructure.model.ibeacon;

import com.google.gson.annotations.SerializedName;

/**
 * The beacon uuids to look for, and the timeout in seconds (at most 5).
 */
public class RegisterIbeaconResult {
    @SerializedName("uuid")
    private java.util.List<String> uuidString;

    @SerializedName("timeout")
    private Integer timeout;

    public java.util.List<String> getUuidString() {
        return uuidString;
    }

    public Integer getTimeout() {
        return timeout;
    }
}
