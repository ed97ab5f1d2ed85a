package com.selnotro.atwork.infrastructure.model.ibeacon;

import com.google.gson.annotations.SerializedName;

/**
 * The minor value to write, as hex.
 */
public class WriteMinorResult {
    @SerializedName("minor_value")
    private String minorValue;

    public String getMinorValue() {
        return minorValue;
    }
}
