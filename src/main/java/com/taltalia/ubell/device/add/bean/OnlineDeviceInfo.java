/*
 * One device found by a local network search: its ID, name and IP address, all set only at
 * construction.
 */
package com.taltalia.ubell.device.add.bean;

/**
 * A device found on the local network.
 */
public class OnlineDeviceInfo {
    private String deviceId;
    private String name;
    private String ip;

    public OnlineDeviceInfo(String deviceId, String name, String ip) {
        this.deviceId = deviceId;
        this.name = name;
        this.ip = ip;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }
}
