/*
 * An immutable carrier of six values fixed in the constructor, with getters for the user name, the
 * device name and the auth code.
 */
package com.taltalia.ubell.device.manage.bean;

/**
 * The values of the device detail screen handed to the name presenter and model: the user name,
 * the device name, the auth code sent back unchanged, the uid and the two edit values the screen
 * passes along.
 */
public class DeviceEditInfo {
    /**
     * Every field is final, so a different name or code needs a new instance.
     */
    private final String username;
    private final String deviceName;
    private final String authCode;
    private final String uid;
    private final int editType;
    private final int editFlag;

    public DeviceEditInfo(String username, String deviceName, String authCode, String uid, int editType, int editFlag) {
        this.username = username;
        this.deviceName = deviceName;
        this.authCode = authCode;
        this.uid = uid;
        this.editType = editType;
        this.editFlag = editFlag;
    }

    public String getUsername() {
        return username;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAuthCode() {
        return authCode;
    }
}
