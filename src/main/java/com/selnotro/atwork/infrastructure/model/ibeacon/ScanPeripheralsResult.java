package com.selnotro.atwork.infrastructure.model.ibeacon;

import com.google.gson.annotations.SerializedName;

/**
 * The peripheral scan's argument: stop after the first report, the timeout in seconds (at most 5), the most devices to return.
 */
public class ScanPeripheralsResult {
    @SerializedName("is_stop")
    private Boolean iStop;

    @SerializedName("timeout")
    private Integer timeout;

    @SerializedName("return_count")
    private Integer returnCount;

    public Boolean getIStop() {
        return iStop;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public Integer getReturnCount() {
        return returnCount;
    }
}
