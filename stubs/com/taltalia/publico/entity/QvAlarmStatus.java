// Stand-in for the SDK's alarm push settings of one device (publico.entity.QvAlarmStatus): on/off per alarm event type.
package com.taltalia.publico.entity;

import java.util.HashMap;
import java.util.Map;

public class QvAlarmStatus {
    private boolean ifShare;
    private boolean enable;
    private final Map<Integer, Boolean> statuses = new HashMap<>();

    public QvAlarmStatus setIfShare(boolean ifShare) {
        this.ifShare = ifShare;
        return this;
    }

    public QvAlarmStatus setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public QvAlarmStatus setStatus(int alarmType, boolean on) {
        statuses.put(alarmType, on);
        return this;
    }

    public boolean getStatus(int alarmType) {
        Boolean on = statuses.get(alarmType);
        return on != null && on;
    }
}
