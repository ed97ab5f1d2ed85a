package com.selnotro.atwork.infrastructure.model.ibeacon;

/**
 * The uuids of the beacon's major, minor and serial number characteristics.
 */
public class SearchCharacteristicsData {
    private String majorId;

    private String minorId;

    private String snId;

    public String getMajorId() {
        return majorId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    public String getMinorId() {
        return minorId;
    }

    public void setMinorId(String minorId) {
        this.minorId = minorId;
    }

    public String getSnId() {
        return snId;
    }

    public void setSnId(String snId) {
        this.snId = snId;
    }
}
