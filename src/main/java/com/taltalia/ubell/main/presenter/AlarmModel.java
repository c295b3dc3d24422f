/*
 * Fetches, deletes and searches alarm messages through the SDK's alarm and device cores. A page
 * query first uploads record states queued in the local database, then requests the page with the
 * filters in queryParams. It converts the SDK items to AlarmMessage on an io thread and reports on
 * the main thread through the caller's callback. The maxId field carries state from that
 * conversion to the callback, and deleteAllAlarms reuses the query's filters so it removes what
 * the list shows.
 */
package com.taltalia.ubell.main.presenter;

import com.taltalia.common.util.Logger;
import com.taltalia.core.QvAlarmCore;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.publico.entity.QvAlarmMsg;
import com.taltalia.publico.entity.QvAlarmMsgItem;
import com.taltalia.qvplayer.publico.entity.QvDateTime;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSetRecordStateReqContent;
import com.taltalia.ubell.main.bean.AlarmQueryParams;
import com.taltalia.ubell.main.contract.AlarmContract;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.entity.AlarmMessage;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.RecordItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AlarmModel extends com.qing.mvpart.a.ModelBase implements AlarmContract.AlarmModel {

    /**
     * The server's maxId for the latest page, written in toAlarmMessages and handed to the
     * callback with that page. It is null before any query has converted a page.
     */
    private String maxId;
    /**
     * Created once with empty filters. Queries and delete-all both read it.
     */
    private AlarmQueryParams queryParams = new AlarmQueryParams();


    /**
     * updateAlarmState is called while the chain is built, so its database read runs on the
     * caller's thread. The upload, the page request and the conversion run on io threads, and only
     * the callback runs on the main thread.
     */
    @Override
    public void queryAlarms(String cursor, int page, final AlarmContract.AlarmQueryCallback alarmQueryCallback) {
        // Pending record states are uploaded first. If that upload fails, the alarm page is never
        // queried and the callback gets onError.
        updateAlarmState()
                .flatMap(integer -> queryAlarmPage(cursor, page, integer))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(qvAlarmMsg -> toAlarmMessages(qvAlarmMsg))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AlarmMessage>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<AlarmMessage> alarmMessageList) {
                        handleAlarms(alarmMessageList);
                    }

                    public void handleAlarms(List<AlarmMessage> alarmMessageList) {
                        alarmQueryCallback.onSuccess(alarmMessageList, maxId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(e);
                        // String.valueOf turns a null message into "null", so the contains checks
                        // never throw, and parsing "null" later fails, leaving the code null.
                        String exMsg = String.valueOf(e.getMessage());
                        Logger.info("queryAlarmInfo fail, " + exMsg);
                        // A reply that fails XML parsing is reported as an empty page with maxId
                        // "0", not as an error.
                        if (exMsg.contains("org.simpleframework.xml.core.ElementException")) {
                            List<AlarmMessage> alarmMessages = new ArrayList<>();
                            alarmQueryCallback.onSuccess(alarmMessages, "0");
                        } else if (exMsg.contains("HTTP 502 Bad Gateway")) {
                            // A gateway failure is recognised by its message text and reported
                            // with the fixed code 502.
                            alarmQueryCallback.onError(502);
                        } else {
                            // Other errors pass the message as the code when it is a plain
                            // integer, e.g. "1001" gives 1001. Otherwise the code is null.
                            Integer errorCode = null;
                            try {
                                errorCode = Integer.parseInt(exMsg);
                            } catch (Exception ex) {
                                // The parse failure is only logged, and errorCode stays null.
                                Logger.info("");
                            }
                            alarmQueryCallback.onError(errorCode);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    private ObservableSource<QvAlarmMsg> queryAlarmPage(String cursor, int page, Integer integer) throws Exception {
        // The Integer from the state upload is ignored. The filters come from queryParams, the
        // same ones deleteAllAlarms uses.
        return QvAlarmCore.getInstance().queryAlarmInfo(cursor, page, 15, queryParams.getDeviceFilter(), queryParams.getEventFilter(), queryParams.getDayFilter());
    }

    /**
     * Runs on an io thread before the hand-off to the main thread, so maxId is already set for the
     * page whose list onSuccess receives.
     */
    private List<AlarmMessage> toAlarmMessages(QvAlarmMsg qvAlarmMsg) throws Exception {

        List<AlarmMessage> alarmMessageList = new ArrayList<>(qvAlarmMsg.getList() != null ? qvAlarmMsg.getList().size() : 0);
        // maxId is written before the list is examined, so even an empty page replaces the
        // previous value.
        maxId = qvAlarmMsg.getMaxId();
        // maxId "0" marks an empty result, and the item list is not read.
        if (maxId.equals("0")) {
            Logger.info("alarm list is null");
        } else {
            for (QvAlarmMsgItem msg : qvAlarmMsg.getList()) {
                // The date key is the day part with dashes removed, e.g. "YYYY-MM-DD hh:mm:ss"
                // becomes the int YYYYMMDD.
                int date = Integer.parseInt(msg.getTime().split(" ")[0].replace("-", ""));
                // Every field is copied straight from the SDK item except the computed date key.
                alarmMessageList.add(new AlarmMessage(msg.getId(), msg.getAlarmId(), msg.getDevId(),
                        msg.getChNum(), msg.getChName(), msg.getEvent(),
                        msg.getTime(), msg.getAlarmState(), msg.getAlarmInfo(),
                        msg.getMsgState(), msg.getMsgSaveType(),
                        date, msg.getSensorChannel(), msg.getSensorId(), msg.getSensorName()));
            }
        }

        return alarmMessageList;
    }

    @Override
    public Observable<Integer> deleteAlarms(List<AlarmMessage> selectedItems) {
        // Ids keep the selection's order.
        List<String> selectList = new ArrayList<>();
        // At most 151 ids (indexes 0 to 150) are sent. Further selected items are left out.
        for (int i = 0; i < selectedItems.size() && i <= 150; i++) {
            AlarmMessage msg = selectedItems.get(i);
            selectList.add(msg.getId());
        }
        // The Observable is returned unsubscribed, so the caller chooses the threads and starts
        // the delete.
        return QvAlarmCore.getInstance().deleteAlarmList(selectList);
    }

    @Override
    public Observable<Integer> deleteAllAlarms() {
        // Deletes by the current query filters rather than by id.
        return QvAlarmCore.getInstance().delAlarmList(
                queryParams.getDeviceFilter(),
                queryParams.getEventFilter(),
                queryParams.getDayFilter());
    }

    @Override
    public Observable<QvSearchMedia> searchMedia(Device device, AlarmMessage msg) {
        // Builds the search from the alarm's channel and its time string parsed into QvDateTime.
        // The other three arguments are fixed.
        QvSearchParam searchParam = new QvSearchParam(1,
                223,
                1,
                msg.getChannel(),
                new QvDateTime(msg.getTime()));
        // flatMap with Observable.just passes each result through unchanged.
        return searchRecord(device, msg, searchParam)
                .flatMap(qvSearchMedia -> mediaSource(qvSearchMedia));
    }

    private static ObservableSource mediaSource(QvSearchMedia qvSearchMedia) throws Exception {
        return Observable.just(qvSearchMedia);
    }

    private Observable<QvSearchMedia> searchRecord(Device device, AlarmMessage msg, QvSearchParam searchParam) {
        // The device connection is prepared first. The search is retried once when
        // DeviceManager.retryPredicate accepts the error.
        return DeviceManager.prepareConnection(device)
                .flatMap(connectedDevice -> searchDeviceRecord(device, searchParam, connectedDevice))
                .retry(1, DeviceManager.retryPredicate(device));
    }

    private static ObservableSource<QvSearchMedia> searchDeviceRecord(Device device, QvSearchParam searchParam, Device connectedDevice) throws Exception {
        return QvDeviceCore.getInstance().getDeviceRecordAlarm(device.toQvDevice(), searchParam);
    }

    /**
     * Uploads the locally queued record states in one request and emits its result. With nothing
     * queued, it emits 0 without any request.
     */
    public static Observable<Integer> updateAlarmState() {
        Logger.info("UpdateAlarmState");
        // Read synchronously on whatever thread calls this method, not on a scheduler.
        List<RecordItem> alarmStateList = AppDatabase.getRecordItems(0);
        Logger.info("App task: " + alarmStateList.size());
        if (alarmStateList.size() == 0) {
            return Observable.create(emitter -> emitSuccess(emitter));
        }

        // Ids are collected alongside the request so the same rows can be removed after a
        // successful upload.
        List<String> successIdList = new ArrayList<>(alarmStateList.size());
        final ArrayList<AlarmSetRecordStateReqContent.Record> reqContentList = new ArrayList<>();
        for (RecordItem recordItem : alarmStateList) {
            reqContentList.add(new AlarmSetRecordStateReqContent.Record(recordItem.getAlarmId(), recordItem.getStatus()));
            successIdList.add(recordItem.getId());
        }

        // The upload sends one record per queued row, pairing its alarm id with its status. The
        // thread is set by the caller, which is io in queryAlarms.
        return QvAlarmCore.getInstance().alarmSetRecordState(11, reqContentList)
                .map(integer -> syncAlarmState(successIdList, integer));
    }

    private static void emitSuccess(ObservableEmitter emitter) throws Exception {
        // The single 0 lets the flatMap in queryAlarms go on to the page request when nothing was
        // queued.
        emitter.onNext(0);
        emitter.onComplete();
    }

    /**
     * Local rows are deleted only after the server call emits. On error they stay queued for the
     * next query.
     */
    private static Integer syncAlarmState(List successIdList, Integer integer) throws Exception {
        // All uploaded ids are removed whenever the server call emits, whatever Integer it
        // carries, and the value is passed on untouched.
        AppDatabase.deleteRecordItems(successIdList);
        return integer;
    }
}
