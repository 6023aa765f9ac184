/*
 * Holds the backend's device id and an int status, both read under their JSON keys.
 */
package com.fenmenix.mode;

import com.google.gson.annotations.SerializedName;

/**
 * What the backend holds about this device.
 */
public class DeviceInfo {

    @SerializedName("device_id")
    private String deviceId;
    private int status;

    public String getDeviceId() {
        return deviceId;
    }

    public int getStatus() {
        return status;
    }
}
