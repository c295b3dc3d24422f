// Stand-in for the SDK's page of alarm messages (publico.entity.QvAlarmMsg): the items and the cursor for the next page ("0" when empty).
package com.taltalia.publico.entity;

import java.util.List;

public class QvAlarmMsg {
    private final List<QvAlarmMsgItem> list;
    private final String maxId;

    public QvAlarmMsg(List<QvAlarmMsgItem> list, String maxId) {
        this.list = list;
        this.maxId = maxId;
    }

    public List<QvAlarmMsgItem> getList() { return list; }
    public String getMaxId() { return maxId; }
}
