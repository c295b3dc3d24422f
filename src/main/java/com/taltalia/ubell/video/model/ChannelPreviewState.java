/*
 * Mutable record of one preview window. Public flags track the preview, fps, channel switch, talk,
 * listen, record and first-play progress. The device, surface, idle wait count and OSD info sit
 * behind plain getters and setters. Nothing here resets on its own, so every flag keeps its value
 * until a caller writes it again.
 */
package com.taltalia.ubell.video.model;

import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceOsdInfo;

/**
 * State of one preview window: the device it shows, its surface and what runs on it. The
 * presenter keeps one per window and hands the list to the view, whose grid adapter puts each
 * surface into its cell.
 */
public class ChannelPreviewState {
    /**
     * Window index, 0 to 3. It is also the player channel the window plays on.
     */
    public int position;
    /**
     * True from a start request until the stop. The port wait of the player layer gives up once it
     * is cleared.
     */
    public boolean previewing;
    /**
     * Set when the device has reported its fps since the last start. Recording waits for it on
     * devices that can set the fps.
     */
    public boolean fpsReceived;
    public boolean channelSwitching;
    public boolean talkConnected;
    public boolean trackOn;
    /**
     * The listen state the user chose, brought back after talk on one-way devices.
     */
    public boolean trackRestore;
    public boolean recording;
    /**
     * Set once the first playing report of a start has been handled.
     */
    public boolean playHandled;

    /**
     * The device whose password, expiry, key and ports PreviewModel reads when it starts this
     * window. startPlayback takes the password and expiry check from here.
     */
    private Device device;
    private MyGLSurfaceView surfaceView;
    /**
     * Idle reports to wait before the window starts again (channel switch, reconnect).
     */
    private int waitCount;
    private DeviceOsdInfo osdInfo;

    public Device getDevice() {
        return device;
    }

    /**
     * Replacing the device leaves every flag, the wait count and the OSD info as they were.
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    public MyGLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(MyGLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public int getWaitCount() {
        return waitCount;
    }

    public void setWaitCount(int waitCount) {
        this.waitCount = waitCount;
    }

    /**
     * The OSD layout the device reported for this window. Snapshots and recordings carry it in their
     * file names.
     */
    public DeviceOsdInfo getOsdInfo() {
        return osdInfo;
    }

    public void setOsdInfo(DeviceOsdInfo osdInfo) {
        this.osdInfo = osdInfo;
    }
}
