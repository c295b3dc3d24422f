// Stand-in for the SDK's alarm and push service (core.QvAlarmCore): push registration, alarm messages with paging, their states and the push settings per device, over the simulated world's cloud.
package com.taltalia.core;

import com.taltalia.publico.entity.QvAlarmMsg;
import com.taltalia.publico.entity.QvAlarmMsgItem;
import com.taltalia.publico.entity.QvAlarmStatus;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSetRecordStateReqContent;
import com.taltalia.world.World;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QvAlarmCore {
    /** The alarm types the push settings hold. */
    private static final int[] SETTING_TYPES = {World.EVENT_DOOR_CALL, World.EVENT_DOOR_ANSWERED, World.EVENT_MOTION};

    private static final QvAlarmCore INSTANCE = new QvAlarmCore();

    private String clientId;
    private int clientType;
    private String uniqueId;

    public static QvAlarmCore getInstance() {
        return INSTANCE;
    }

    /** This phone as a push client: its id, client type, install id and push token. */
    public void initParams(String clientId, int clientType, String uniqueId, String pushToken) {
        this.clientId = clientId;
        this.clientType = clientType;
        this.uniqueId = uniqueId;
        if (pushToken != null && !pushToken.isEmpty()) {
            initCid(pushToken);
        }
    }

    /** Whether the cloud delivers this phone's pushes through FCM. */
    public void setUserFcmPush(boolean fcm) {
        World world = World.get();
        synchronized (world) {
            world.fcmPush = fcm;
        }
    }

    /** Registers the push token with the cloud. */
    public void initCid(String token) {
        World world = World.get();
        synchronized (world) {
            clientId = token;
            world.pushToken = token;
        }
    }

    /**
     * One page of the signed-in account's alarms, newest first: those older than the cursor
     * (the maxId of the page before; "0" for the first page). The filters narrow it: devices
     * (comma-separated uids), events (comma-separated event types), day ("yyyy-MM-dd"); empty or
     * null for all. An empty page has maxId "0".
     */
    public Observable<QvAlarmMsg> queryAlarmInfo(String cursor, int page, int pageSize, String deviceFilter,
                                                 String eventFilter, String dayFilter) {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            synchronized (world) {
                int before = cursor == null || cursor.isEmpty() || "0".equals(cursor) ? Integer.MAX_VALUE : Integer.parseInt(cursor);
                List<QvAlarmMsgItem> items = new ArrayList<>();
                String maxId = "0";
                for (World.Alarm alarm : world.alarms(account)) {
                    if (items.size() >= pageSize) {
                        break;
                    }
                    if (Integer.parseInt(alarm.id) >= before || !matches(alarm, deviceFilter, eventFilter, dayFilter)) {
                        continue;
                    }
                    String name = account.names.get(alarm.uid);
                    items.add(new QvAlarmMsgItem(alarm.id, alarm.alarmId, alarm.uid, alarm.channel,
                            name != null ? name : alarm.channelName, alarm.event, alarm.timeText(), alarm.state,
                            alarm.info, alarm.readBy.contains(account.id) ? 1 : 0, alarm.saveType, alarm.channel,
                            "", ""));
                    alarm.readBy.add(account.id);
                    maxId = alarm.id;
                }
                return new QvAlarmMsg(items, maxId);
            }
        });
    }

    private static boolean matches(World.Alarm alarm, String deviceFilter, String eventFilter, String dayFilter) {
        if (deviceFilter != null && !deviceFilter.isEmpty() && !contains(deviceFilter, alarm.uid)) {
            return false;
        }
        if (eventFilter != null && !eventFilter.isEmpty() && !contains(eventFilter, String.valueOf(alarm.event))) {
            return false;
        }
        return dayFilter == null || dayFilter.isEmpty() || alarm.timeText().startsWith(dayFilter);
    }

    private static boolean contains(String list, String value) {
        for (String item : list.split(",")) {
            if (item.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Deletes the alarms with these ids for the signed-in account; emits the result code. */
    public Observable<Integer> deleteAlarmList(List<String> ids) {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            synchronized (world) {
                for (World.Alarm alarm : world.alarms(account)) {
                    if (ids.contains(alarm.id)) {
                        alarm.deletedFor.add(account.id);
                    }
                }
                return World.OK;
            }
        });
    }

    /** Deletes every alarm the filters select (see queryAlarmInfo) for the signed-in account; emits the result code. */
    public Observable<Integer> delAlarmList(String deviceFilter, String eventFilter, String dayFilter) {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            synchronized (world) {
                for (World.Alarm alarm : world.alarms(account)) {
                    if (matches(alarm, deviceFilter, eventFilter, dayFilter)) {
                        alarm.deletedFor.add(account.id);
                    }
                }
                return World.OK;
            }
        });
    }

    /** Sets the state of the listed alarms (11: the call was answered on this phone); emits the result code. */
    public Observable<Integer> alarmSetRecordState(int type, ArrayList<AlarmSetRecordStateReqContent.Record> records) {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            synchronized (world) {
                for (AlarmSetRecordStateReqContent.Record record : records) {
                    World.Alarm alarm = world.alarmByAlarmId(record.getAlarmId());
                    if (alarm != null && world.canSee(account, alarm.uid)) {
                        alarm.state = record.getState() == 0 ? type : record.getState();
                    }
                }
                return World.OK;
            }
        });
    }

    /** The signed-in account's push settings for the device (types 19 calls, 20 answered elsewhere, 2 motion). */
    public Observable<QvAlarmStatus> queryAlarmSettings(String uid, boolean isShare) {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            synchronized (world) {
                if (!world.canSee(account, uid)) {
                    throw new World.WorldException(World.ERR_NO_PERMISSION);
                }
                QvAlarmStatus status = new QvAlarmStatus().setIfShare(isShare);
                boolean any = false;
                for (int type : SETTING_TYPES) {
                    boolean on = account.alarmSetting(uid, type);
                    status.setStatus(type, on);
                    any |= on;
                }
                return status.setEnable(any);
            }
        });
    }

    /** Stores the signed-in account's push settings for the device; emits the result code. */
    public Observable<Integer> setAlarmPush(String uid, QvAlarmStatus status) {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            synchronized (world) {
                if (!world.canSee(account, uid)) {
                    return World.ERR_NO_PERMISSION;
                }
                Map<Integer, Boolean> settings = new HashMap<>();
                for (int type : SETTING_TYPES) {
                    settings.put(type, status.getStatus(type));
                }
                account.alarmSettings.put(uid, settings);
                return World.OK;
            }
        });
    }
}
