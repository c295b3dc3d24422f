// Stand-in for the cloud's "set alarm record state" request (qvweb.Alarm.bean.request.AlarmSetRecordStateReqContent): which alarm got which state.
package com.taltalia.qvweb.Alarm.bean.request;

public class AlarmSetRecordStateReqContent {
    public static class Record {
        private final String alarmId;
        private final int state;

        public Record(String alarmId, int state) {
            this.alarmId = alarmId;
            this.state = state;
        }

        public String getAlarmId() { return alarmId; }
        public int getState() { return state; }
    }
}
