// Stand-in for the device's full info answer (qvweb.device.entity.QvDeviceAllInfo): fps, firmware versions and upgrade status.
package com.taltalia.qvweb.device.entity;

public class QvDeviceAllInfo {
    private final int fpsMode;
    private final int fps;
    private final String upgradeStatus;
    private final String version;
    private final String releaseDate;
    private final String latestVersion;
    private final String latestReleaseDate;

    public QvDeviceAllInfo(int fpsMode, int fps, String upgradeStatus, String version, String releaseDate,
                           String latestVersion, String latestReleaseDate) {
        this.fpsMode = fpsMode;
        this.fps = fps;
        this.upgradeStatus = upgradeStatus;
        this.version = version;
        this.releaseDate = releaseDate;
        this.latestVersion = latestVersion;
        this.latestReleaseDate = latestReleaseDate;
    }

    /** 0 normal, 1 low, 2 picture; -1 when the device reports only a frame rate. */
    public int getFpsMode() { return fpsMode; }
    /** Frames per second of the main stream. */
    public int getFps() { return fps; }
    /** Upgrade status as text: 0 up to date, 1 checking, 2 upgrading, 4 new firmware available, 5 upgraded. */
    public String getUpgradeStatus() { return upgradeStatus; }
    public String getVersion() { return version; }
    public String getReleaseDate() { return releaseDate; }
    public String getLatestVersion() { return latestVersion; }
    public String getLatestReleaseDate() { return latestReleaseDate; }
}
