/*
 * A mutable holder of one device's three alarm switches. copy() gives a separate instance that can
 * be changed without touching the original.
 */
package com.taltalia.ubell.device.manage.bean;

/**
 * The alarm switches of one device: the door call (cloud alarm type 19), its push (type 20) and
 * the motion alarm (type 2), for the device with the given cid.
 */
public class AlarmSetting {
    private String cid;
    private boolean callEnabled;
    private boolean pushEnabled;
    private boolean motionEnabled;

    /**
     * Copies field by field. The booleans are values and the cid String is immutable, so setters
     * on the copy never affect this object. For example, setMotionEnabled(false) on a copy leaves
     * this object's motionEnabled true.
     */
    public AlarmSetting copy() {
        AlarmSetting setting = new AlarmSetting();
        setting.cid = cid;
        setting.callEnabled = callEnabled;
        setting.pushEnabled = pushEnabled;
        setting.motionEnabled = motionEnabled;
        return setting;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isCallEnabled() {
        return callEnabled;
    }

    public void setCallEnabled(boolean callEnabled) {
        this.callEnabled = callEnabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public boolean isMotionEnabled() {
        return motionEnabled;
    }

    public void setMotionEnabled(boolean motionEnabled) {
        this.motionEnabled = motionEnabled;
    }
}
