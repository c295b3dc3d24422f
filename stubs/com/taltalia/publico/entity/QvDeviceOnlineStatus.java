// Stand-in for the SDK's online-status report (publico.entity.QvDeviceOnlineStatus): 0 offline, 3 ringing, 4 online.
package com.taltalia.publico.entity;

public class QvDeviceOnlineStatus {
    private final String uid;
    private final int status;

    public QvDeviceOnlineStatus(String uid, int status) {
        this.uid = uid;
        this.status = status;
    }

    public String getUid() { return uid; }
    public int getStatus() { return status; }

    @Override
    public String toString() {
        return uid + ":" + status;
    }
}
