// Stand-in here for the Bluetooth door-lock SDK's LEDevice: a lock found by a scan.
package com.dh.bluelock.object;

public class LEDevice {
    private final String deviceId;
    private final String deviceType;

    public LEDevice(String deviceId, String deviceType) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
