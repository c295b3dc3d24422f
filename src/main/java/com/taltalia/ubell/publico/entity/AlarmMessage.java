/*
 * Value object filled once through the constructor and then only read; it has no setters, so a
 * change means building a new instance. getDeviceName returns channelName, so the alarm's source
 * is shown under its channel's name. toString prints only the ids, channel, type, time, state and
 * section, leaving out the names, info and sensor fields.
 */
package com.taltalia.ubell.publico.entity;

/**
 * One alarm or call of the alarm list, as the cloud reported it, with the date section (the day as
 * yyyyMMdd) that groups it under a header.
 */
public class AlarmMessage {
    private String id;
    private String alarmId;
    private String deviceId;
    private int channel;
    private String channelName;
    private int type;
    private String time;
    private int state;
    private String alarmInfo;
    private int msgState;
    private int msgSaveType;
    private int section;
    private int sensorChannel;
    private String sensorId;
    private String sensorName;

    /**
     * Fifteen arguments in field order; many are ints or strings side by side, so swapping two of
     * the same type still compiles and the caller must keep the order.
     */
    public AlarmMessage(String id, String alarmId, String deviceId, int channel, String channelName,
                        int type, String time, int state, String alarmInfo, int msgState,
                        int msgSaveType, int section, int sensorChannel, String sensorId,
                        String sensorName) {
        this.id = id;
        this.alarmId = alarmId;
        this.deviceId = deviceId;
        this.channel = channel;
        this.channelName = channelName;
        this.type = type;
        this.time = time;
        this.state = state;
        this.alarmInfo = alarmInfo;
        this.msgState = msgState;
        this.msgSaveType = msgSaveType;
        // section holds the yyyyMMdd digits as one int; messages with equal section fall under one
        // header.
        this.section = section;
        this.sensorChannel = sensorChannel;
        this.sensorId = sensorId;
        this.sensorName = sensorName;
    }

    public String getId() {
        return id;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * The name the cloud gives the alarm's source (its channel name).
     */
    public String getDeviceName() {
        return channelName;
    }

    /**
     * The event: 2 motion, 19 door call, 38 indoor call.
     */
    public int getType() {
        return type;
    }

    /**
     * Kept as the cloud's text and not parsed here.
     */
    public String getTime() {
        return time;
    }

    /**
     * The alarm's state; 11 for an answered call.
     */
    public int getState() {
        return state;
    }

    public String getAlarmInfo() {
        return alarmInfo;
    }

    public int getMsgState() {
        return msgState;
    }

    public int getMsgSaveType() {
        return msgSaveType;
    }

    public int getSection() {
        return section;
    }

    public int getSensorChannel() {
        return sensorChannel;
    }

    public String getSensorId() {
        return sensorId;
    }

    public String getSensorName() {
        return sensorName;
    }

    @Override
    public String toString() {
        return "AlarmMessage{" +
                "id='" + id + '\'' +
                ", alarmId='" + alarmId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", channel=" + channel +
                ", type=" + type +
                ", time='" + time + '\'' +
                ", state=" + state +
                ", section=" + section +
                '}';
    }
}
