/*
 * A DBFlow model for the pending-task table. RecordItemAdapter maps its five fields to the
 * tb_record columns in the same order and uses id as the primary key. The adapter's newInstance
 * also uses the no-argument constructor, and loadFromCursor then overwrites id with the stored
 * value. So the random id lasts only for tasks created in code.
 */
package com.taltalia.ubell.publico.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.UUID;

/**
 * An app task kept in the database until it is done, for the device cid and channel it concerns:
 * status 0 is an alarm's record state waiting to be sent to the cloud (alarmId names the alarm),
 * status 1 a device whose clock is to be set on its next play.
 */
public class RecordItem extends BaseModel {
    private String id;
    private String cid;
    private int channel;
    private String alarmId;
    private int status;

    /**
     * A new task gets a new id.
     */
    public RecordItem() {
        // A random UUID string, so two tasks for the same cid and channel still get different
        // keys.
        id = UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RecordItem{id='" + id + "', cid='" + cid + "', channel=" + channel
                + ", alarmId='" + alarmId + "', status=" + status + '}';
    }
}
