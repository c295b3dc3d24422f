// Stand-in for the SDK's alarm message (publico.entity.QvAlarmMsgItem): one alarm or call as the cloud keeps it.
package com.taltalia.publico.entity;

public class QvAlarmMsgItem {
    private final String id;
    private final String alarmId;
    private final String devId;
    private final int chNum;
    private final String chName;
    private final int event;
    private final String time;
    private final int alarmState;
    private final String alarmInfo;
    private final int msgState;
    private final int msgSaveType;
    private final int sensorChannel;
    private final String sensorId;
    private final String sensorName;

    public QvAlarmMsgItem(String id, String alarmId, String devId, int chNum, String chName, int event, String time,
                          int alarmState, String alarmInfo, int msgState, int msgSaveType, int sensorChannel,
                          String sensorId, String sensorName) {
        this.id = id;
        this.alarmId = alarmId;
        this.devId = devId;
        this.chNum = chNum;
        this.chName = chName;
        this.event = event;
        this.time = time;
        this.alarmState = alarmState;
        this.alarmInfo = alarmInfo;
        this.msgState = msgState;
        this.msgSaveType = msgSaveType;
        this.sensorChannel = sensorChannel;
        this.sensorId = sensorId;
        this.sensorName = sensorName;
    }

    public String getId() { return id; }
    public String getAlarmId() { return alarmId; }
    public String getDevId() { return devId; }
    public int getChNum() { return chNum; }
    public String getChName() { return chName; }
    /** Event type: 2 motion, 19 door call, 20 door call answered elsewhere, 38 indoor call, 39 indoor call answered elsewhere. */
    public int getEvent() { return event; }
    /** "yyyy-MM-dd HH:mm:ss". */
    public String getTime() { return time; }
    /** For calls: 0 ringing/missed, 1 hung up, 11 answered. */
    public int getAlarmState() { return alarmState; }
    public String getAlarmInfo() { return alarmInfo; }
    /** 0 unread, 1 read. */
    public int getMsgState() { return msgState; }
    /** 0 no recording, 1 a recording was kept on the device. */
    public int getMsgSaveType() { return msgSaveType; }
    public int getSensorChannel() { return sensorChannel; }
    public String getSensorId() { return sensorId; }
    public String getSensorName() { return sensorName; }
}
