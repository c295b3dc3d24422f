/*
 * Holds one push alarm (device, channel, camera name, event type, time, unread count, read state
 * and which push path delivered it) and moves it between Android components as a Parcelable. The
 * FCM service builds it from a data payload and posts it on the event bus. PushCallActivity reads
 * it from an intent extra keyed by NAME and forwards the same object to the preview screen under
 * that key. Its fields are written to and read from a Parcel in one fixed order that both sides
 * must share.
 */
package com.taltalia.ubell.push.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知推送信息
 */
public class AlarmMessageInfo implements Parcelable {
    /**
     * Intent extra key under which an instance is stored and read back with getParcelableExtra.
     */
    public static final String NAME = "alarm_message_info";

    public static final int ALARM_TYPE_MOTION             = 2;//动检
    public static final int ALARM_TYPE_CALL               = 19;//门口机呼叫门铃
    public static final int ALARM_TYPE_CALL_RECEIVED      = 20;//门铃接听门口机
    /**
     * 0x26 is 38 and 0x27 is 39. ALARM_TYPE_INDOOR_CALL is the only event PushCallActivity treats
     * differently: it marks the call as current, opens the device directly instead of the preview
     * screen, and leaves the channel number out of the title.
     */
    public static final int ALARM_TYPE_INDOOR_CALL        = 0x26;//室内机呼叫
    public static final int ALARM_TYPE_INDOOR_CALL_RECEIVED = 0x27;//室内机呼叫接听

    /**
     * pushMode values; the FCM service always stores PUSH_MODE_FCM here and uses the same value
     * when registering a new token.
     */
    public static final int PUSH_MODE_GT  = 0;
    public static final int PUSH_MODE_FCM = 1;

    private String alarmId;// 告警ID
    private String cid;// 设备CID
    private int channel;// SensorChNo
    private String cameraName;// 通道名称
    private int notReadCount;// 未读告警消息数目
    private int alarmEvent;// 告警类型 CALL(19)门口机呼叫
    private String alarmTime;// 告警时间
    private int pushMode; // 推送方式
    /**
     * Filled from the payload's AlarmState field by the FCM service.
     */
    private int state;// 0：未查看    1：已查看

    public AlarmMessageInfo() {
    }

    /**
     * Argument order differs from the field and parcel order: state is the eighth argument and
     * pushMode the ninth, so swapping them compiles without error.
     */
    public AlarmMessageInfo(String alarmId, String cid, int channel, String cameraName, int notReadCount, int alarmEvent,
                            String alarmTime, int state, int pushMode) {
        this.alarmId = alarmId;
        this.cid = cid;
        this.channel = channel;
        this.cameraName = cameraName;
        this.notReadCount = notReadCount;
        this.alarmEvent = alarmEvent;
        this.alarmTime = alarmTime;
        this.state = state;
        this.pushMode = pushMode;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }

    public int getAlarmEvent() {
        return alarmEvent;
    }

    public void setAlarmEvent(int alarmEvent) {
        this.alarmEvent = alarmEvent;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public int getPushMode() {
        return pushMode;
    }

    public void setPushMode(int pushMode) {
        this.pushMode = pushMode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "AlarmMessageInfo{" +
                "alarmId='" + alarmId + '\'' +
                ", cid='" + cid + '\'' +
                ", channel=" + channel +
                ", cameraName='" + cameraName + '\'' +
                ", notReadCount=" + notReadCount +
                ", alarmEvent=" + alarmEvent +
                ", alarmTime='" + alarmTime + '\'' +
                ", pushMode=" + pushMode +
                ", state=" + state +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel data is positional, so this write order must match the reads in
     * AlarmMessageInfo(Parcel) exactly; a new field has to be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.alarmId);
        dest.writeString(this.cid);
        dest.writeInt(this.channel);
        dest.writeString(this.cameraName);
        dest.writeInt(this.notReadCount);
        dest.writeInt(this.alarmEvent);
        dest.writeString(this.alarmTime);
        dest.writeInt(this.pushMode);
        dest.writeInt(this.state);
    }

    /**
     * Used only by CREATOR; it reads the fields back in the order writeToParcel wrote them.
     */
    protected AlarmMessageInfo(Parcel in) {
        this.alarmId = in.readString();
        this.cid = in.readString();
        this.channel = in.readInt();
        this.cameraName = in.readString();
        this.notReadCount = in.readInt();
        this.alarmEvent = in.readInt();
        this.alarmTime = in.readString();
        this.pushMode = in.readInt();
        this.state = in.readInt();
    }

    /**
     * Android finds this static field by name when it rebuilds the object from an intent extra.
     */
    public static final Creator<AlarmMessageInfo> CREATOR = new Creator<AlarmMessageInfo>() {
        @Override
        public AlarmMessageInfo createFromParcel(Parcel source) {
            return new AlarmMessageInfo(source);
        }

        @Override
        public AlarmMessageInfo[] newArray(int size) {
            return new AlarmMessageInfo[size];
        }
    };
}
