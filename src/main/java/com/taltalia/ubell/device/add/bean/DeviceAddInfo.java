/*
 * Holds the add-device state and travels between screens as a Parcelable. writeToParcel and the
 * Parcel constructor move the same sixteen fields in the same order, and CREATOR is how the
 * platform rebuilds the object. Alias getters and setters share their fields, so a value set under
 * one name reads back under the other. toString leaves out the username as well as every password.
 */
package com.taltalia.ubell.device.add.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the add-device screens carry from one step to the next under the extra
 * "device_add_info": the device (UID, auth code, name, model), the device's access point, the
 * router network it is to join and how it is configured. Where the screens call one value by two
 * names (uid and deviceId, name and deviceName, apName and ssid, configMode and bindType), both
 * names reach the same field.
 */
public class DeviceAddInfo implements Parcelable {
    /**
     * Written by setUid or setDeviceId, read by getUid or getDeviceId.
     */
    private String uid;
    /**
     * The device's auth code.
     */
    private String password;
    /**
     * Filled by setName or setDeviceName; only getName reads it.
     */
    private String name;
    private String type;
    private String model;
    /**
     * Same default as Device's username.
     */
    private String username = "adminapp";
    /**
     * The device's own access point, which the phone joins for AP configuration.
     */
    private String apName;
    private String apPassword;
    /**
     * The router network the device is to join, and its password.
     */
    private String wifiName;
    private String wifiPassword;
    /**
     * 0: through the device's access point; 1: by sound wave.
     */
    private int configMode;
    private int addMode;
    private int state;
    /**
     * Stored and parceled exactly as given; nothing in this class changes it.
     */
    private int retryCount;
    private String configPassword;
    private String protectPassword;

    /**
     * Leaves every field null or zero except username, which keeps its default; configMode 0
     * selects the access-point way.
     */
    public DeviceAddInfo() {
    }

    /**
     * The other fields start as they do in the empty constructor.
     */
    public DeviceAddInfo(String uid, String password, String name) {
        this.uid = uid;
        this.password = password;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Same field as getUid: after setDeviceId("A"), getUid() also returns "A".
     */
    public String getDeviceId() {
        return uid;
    }

    public void setDeviceId(String deviceId) {
        this.uid = deviceId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceName(String deviceName) {
        this.name = deviceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUsername() {
        return username;
    }

    public String getApName() {
        return apName;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    /**
     * Reads apName, so the SSID here is the device's access point, not the router network held in
     * wifiName.
     */
    public String getSsid() {
        return apName;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public int getConfigMode() {
        return configMode;
    }

    public void setConfigMode(int configMode) {
        this.configMode = configMode;
    }

    /**
     * Writes configMode, so setBindType(1) makes getConfigMode() return 1, the sound-wave way.
     */
    public void setBindType(int bindType) {
        this.configMode = bindType;
    }

    public void setAddMode(int addMode) {
        this.addMode = addMode;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setConfigPassword(String configPassword) {
        this.configPassword = configPassword;
    }

    public String getProtectPassword() {
        return protectPassword;
    }

    /**
     * Passwords are left out, as this text goes to the log.
     */
    @Override
    public String toString() {
        return "DeviceAddInfo{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", model='" + model + '\'' +
                ", apName='" + apName + '\'' +
                ", wifiName='" + wifiName + '\'' +
                ", configMode=" + configMode +
                ", addMode=" + addMode +
                ", state=" + state +
                ", retryCount=" + retryCount +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in DeviceAddInfo(Parcel).
        dest.writeString(this.uid);
        dest.writeString(this.password);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.model);
        // The username is parceled, so a copy keeps its value instead of falling back to the field
        // default.
        dest.writeString(this.username);
        dest.writeString(this.apName);
        dest.writeString(this.apPassword);
        dest.writeString(this.wifiName);
        dest.writeString(this.wifiPassword);
        // Four ints follow the ten strings, then come the last two strings; the reader expects
        // exactly this layout.
        dest.writeInt(this.configMode);
        dest.writeInt(this.addMode);
        dest.writeInt(this.state);
        dest.writeInt(this.retryCount);
        dest.writeString(this.configPassword);
        dest.writeString(this.protectPassword);
    }

    protected DeviceAddInfo(Parcel in) {
        this.uid = in.readString();
        this.password = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.model = in.readString();
        // Replaces the field default with whatever was parceled.
        this.username = in.readString();
        this.apName = in.readString();
        this.apPassword = in.readString();
        this.wifiName = in.readString();
        this.wifiPassword = in.readString();
        this.configMode = in.readInt();
        this.addMode = in.readInt();
        this.state = in.readInt();
        this.retryCount = in.readInt();
        this.configPassword = in.readString();
        this.protectPassword = in.readString();
    }

    /**
     * The platform looks up this public static field by name when it rebuilds a DeviceAddInfo from
     * an Intent or Bundle; newArray serves typed arrays.
     */
    public static final Creator<DeviceAddInfo> CREATOR = new Creator<DeviceAddInfo>() {
        @Override
        public DeviceAddInfo createFromParcel(Parcel source) {
            return new DeviceAddInfo(source);
        }

        @Override
        public DeviceAddInfo[] newArray(int size) {
            return new DeviceAddInfo[size];
        }
    };
}
