/*
 * Carries a share between screens as a Parcelable, and edits its powers through four boolean
 * views. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * count as an int and everything else as strings, so a new field must go in the same place in
 * both. powers is kept as the decimal text that is sent, and every flag read or write parses it
 * again.
 */
package com.taltalia.ubell.publico.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One no-login share of a device: the share group on the cloud (id, name, code, powers, expiry,
 * use count) and the invite link that carries it (invite page, owner, OEM, app version, from).
 * The four permission flags are bits of powers, so a toggle changes what is sent.
 */
public class DeviceShareInfo implements Parcelable {
    /**
     * Bits of powers, written as a decimal number: 1 preview, 2 alarm, 4 unlock, 8 playback.
     */
    public static final int POWER_PREVIEW = 1;
    /**
     * Each flag is its own bit, so any set of them sums to a distinct value; for example preview
     * and playback give 1 + 8 = 9.
     */
    public static final int POWER_ALARM = 1 << 1;
    public static final int POWER_UNLOCK = 1 << 2;
    public static final int POWER_PLAYBACK = 1 << 3;

    private String uid;
    private String model;
    private String account;
    private String shareCode;
    private String invitePage;
    /**
     * Decimal text of the power bits, for example "5"; null or non-numeric text counts as no
     * powers.
     */
    private String powers;
    private String groupName;
    private String groupId;
    private String expireTime;
    private int count;
    private String limits;
    private String messageType;
    private String version;
    private String ownerId;
    /**
     * The app's OEM id; a share link names it, and only links naming it are accepted.
     */
    private String oemId = "G0078";
    private String appVersion;
    private String from;

    /**
     * Empty share to fill field by field; only oemId starts set, and every other field is null or
     * 0.
     */
    public DeviceShareInfo() {
    }

    /**
     * Parcel keeps no field names, so a field read out of place takes its neighbour's value and
     * shifts every later one.
     */
    protected DeviceShareInfo(Parcel in) {
        uid = in.readString();
        model = in.readString();
        account = in.readString();
        shareCode = in.readString();
        invitePage = in.readString();
        powers = in.readString();
        groupName = in.readString();
        groupId = in.readString();
        expireTime = in.readString();
        count = in.readInt();
        limits = in.readString();
        messageType = in.readString();
        version = in.readString();
        ownerId = in.readString();
        // Overwrites the default, so a share rebuilt from a parcel keeps the oemId it was written
        // with, null included.
        oemId = in.readString();
        appVersion = in.readString();
        from = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(model);
        dest.writeString(account);
        dest.writeString(shareCode);
        dest.writeString(invitePage);
        dest.writeString(powers);
        dest.writeString(groupName);
        dest.writeString(groupId);
        dest.writeString(expireTime);
        dest.writeInt(count);
        dest.writeString(limits);
        dest.writeString(messageType);
        dest.writeString(version);
        dest.writeString(ownerId);
        dest.writeString(oemId);
        dest.writeString(appVersion);
        dest.writeString(from);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    /**
     * Android finds this field by name to rebuild the object from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<DeviceShareInfo> CREATOR = new Creator<DeviceShareInfo>() {
        @Override
        public DeviceShareInfo createFromParcel(Parcel in) {
            return new DeviceShareInfo(in);
        }

        @Override
        public DeviceShareInfo[] newArray(int size) {
            // Only allocates; every slot stays null.
            return new DeviceShareInfo[size];
        }
    };

    /**
     * The device's uid (the DeviceId of a share link).
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * The share group's code (the InviteCode of a share link).
     */
    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    /**
     * The page a share link opens (the base of the link).
     */
    public String getInvitePage() {
        return invitePage;
    }

    public void setInvitePage(String invitePage) {
        this.invitePage = invitePage;
    }

    public String getPowers() {
        return powers;
    }

    public void setPowers(String powers) {
        this.powers = powers;
    }

    /**
     * The share group's name; on accepting a share, the name the guest gives the device.
     */
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLimits() {
        return limits;
    }

    public void setLimits(String limits) {
        this.limits = limits;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOemId() {
        return oemId;
    }

    public void setOemId(String oemId) {
        this.oemId = oemId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Who the link came from; a link without it is bound as a plain device.
     */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isPreview() {
        // Each check parses powers again, so it always reflects the latest setPowers or toggle.
        return hasPower(POWER_PREVIEW);
    }

    public void setPreview(boolean preview) {
        // Each toggle rewrites powers as a number; text that did not parse counts as 0, so
        // setPreview(true) on it leaves "1" and the old text is lost.
        setPower(POWER_PREVIEW, preview);
    }

    public boolean isAlarm() {
        return hasPower(POWER_ALARM);
    }

    public void setAlarm(boolean alarm) {
        setPower(POWER_ALARM, alarm);
    }

    public boolean isUnlock() {
        return hasPower(POWER_UNLOCK);
    }

    public void setUnlock(boolean unlock) {
        setPower(POWER_UNLOCK, unlock);
    }

    public boolean isPlayback() {
        return hasPower(POWER_PLAYBACK);
    }

    public void setPlayback(boolean playback) {
        setPower(POWER_PLAYBACK, playback);
    }

    /**
     * Example: powers "6" (2 + 4) & 4 gives 4, so isUnlock is true; "6" & 1 gives 0, so isPreview
     * is false.
     */
    private boolean hasPower(int bit) {
        return (parsePowers(powers) & bit) != 0;
    }

    /**
     * Example: powers "5" with setUnlock(false) gives 5 & ~4 = 1, so powers becomes "1";
     * setPlayback(true) then gives 1 | 8 = 9.
     */
    private void setPower(int bit, boolean on) {
        int value = parsePowers(powers);
        value = on ? (value | bit) : (value & ~bit);
        // Always stores a plain decimal, so spaces or leading zeros in the old text are gone after
        // any toggle.
        powers = String.valueOf(value);
    }

    /**
     * An empty or unreadable powers string grants nothing.
     */
    static int parsePowers(String powers) {
        if (TextUtils.isEmpty(powers)) {
            return 0;
        }
        try {
            // Spaces around the number are trimmed first, so " 5 " reads as 5; text such as "5a",
            // or a number beyond int range, throws and gives 0.
            return Integer.parseInt(powers.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        // Lists all seventeen fields, with powers as its raw text.
        return "DeviceShareInfo{" +
                "uid='" + uid + '\'' +
                ", model='" + model + '\'' +
                ", account='" + account + '\'' +
                ", shareCode='" + shareCode + '\'' +
                ", invitePage='" + invitePage + '\'' +
                ", powers='" + powers + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", count=" + count +
                ", limits='" + limits + '\'' +
                ", messageType='" + messageType + '\'' +
                ", version='" + version + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", oemId='" + oemId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", from='" + from + '\'' +
                '}';
    }
}
