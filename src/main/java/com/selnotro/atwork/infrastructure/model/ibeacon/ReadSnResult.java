package com.selnotro.atwork.infrastructure.model.ibeacon;

import com.google.gson.annotations.SerializedName;

/**
 * The serial number to write, as hex (a read takes no value).
 */
public class ReadSnResult {
    @SerializedName("sn_value")
    private String snValue;

    public String getSnValue() {
        return snValue;
    }
}
