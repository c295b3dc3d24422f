// Stand-in for the version server's answer (qvweb.device.entity.QvDeviceVersionInfo): the latest firmware for a device.
package com.taltalia.qvweb.device.entity;

public class QvDeviceVersionInfo {
    private final String version;
    private final String releaseTime;

    public QvDeviceVersionInfo(String version, String releaseTime) {
        this.version = version;
        this.releaseTime = releaseTime;
    }

    public String getVersion() { return version; }
    public String getReleaseTime() { return releaseTime; }
}
