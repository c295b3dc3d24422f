// Stand-in for the device's upgrade status answer (qvweb.device.entity.QvDeviceUpgradeStatusInfo): status and the latest firmware known.
package com.taltalia.qvweb.device.entity;

public class QvDeviceUpgradeStatusInfo {
    private final int status;
    private final String version;
    private final String time;

    public QvDeviceUpgradeStatusInfo(int status, String version, String time) {
        this.status = status;
        this.version = version;
        this.time = time;
    }

    /** 0 up to date, 1 still checking, 2 upgrading, 4 new firmware available, 5 upgraded. */
    public int getStatus() { return status; }
    public String getVersion() { return version; }
    public String getTime() { return time; }
}
