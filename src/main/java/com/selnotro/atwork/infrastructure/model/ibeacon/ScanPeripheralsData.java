package com.selnotro.atwork.infrastructure.model.ibeacon;

/**
 * A device or beacon a scan saw.
 */
public class ScanPeripheralsData {
    private String deviceId;

    private String deviceName;

    private String deviceRssi;

    private String devicePlatform;

    private String deviceUuid;

    private String devicemMajor;

    private String deviceMinor;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceRssi() {
        return deviceRssi;
    }

    public void setDeviceRssi(String deviceRssi) {
        this.deviceRssi = deviceRssi;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getDevicemMajor() {
        return devicemMajor;
    }

    public void setDevicemMajor(int devicemMajor) {
        this.devicemMajor = String.valueOf(devicemMajor);
    }

    public String getDeviceMinor() {
        return deviceMinor;
    }

    public void setDeviceMinor(int deviceMinor) {
        this.deviceMinor = String.valueOf(deviceMinor);
    }
}
