package com.selnotro.atwork.infrastructure.model.ibeacon;

import com.google.gson.annotations.SerializedName;

/**
 * The major value to write, as hex.
 */
public class WriteMajorResult {
    @SerializedName("major_value")
    private String majorValue;

    public String getMajorValue() {
        return majorValue;
    }
}
