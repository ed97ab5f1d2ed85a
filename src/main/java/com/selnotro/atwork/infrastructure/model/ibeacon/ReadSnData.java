package com.selnotro.atwork.infrastructure.model.ibeacon;

/**
 * The serial number read from the beacon, as hex.
 */
public class ReadSnData {
    private String snValue;

    public String getSnValue() {
        return snValue;
    }

    public void setSnValue(String snValue) {
        this.snValue = snValue;
    }
}
