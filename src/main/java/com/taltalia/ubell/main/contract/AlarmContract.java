/*
 * Declares the interfaces for an alarm message screen. The presenter loads, deletes and plays
 * alarm records and switches the edit mode. The view shows the messages, a playback for a device
 * uid with its QvSearchMedia, and the current mode. The model queries pages of alarms, deletes
 * some or all of them, and searches the media for one alarm on a given device.
 */
package com.taltalia.ubell.main.contract;

import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.ubell.publico.entity.EditMode;
import com.taltalia.ubell.publico.entity.AlarmMessage;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;

import java.util.List;

public interface AlarmContract {
    interface AlarmPresenter extends com.qing.mvpart.a.PresenterApi {

        void setMessages(List<AlarmMessage> alarms);

        void loadMessages(boolean refresh);

        void playAlarmRecord(AlarmMessage alarm);

        void deleteAllMessages();

        void deleteMessages(List<AlarmMessage> selectedList);

        void setMode(EditMode mode);
    }

    interface AlarmView extends com.qing.mvpart.a.ViewApi {

        void hideLoading();

        void showMessages();

        void showPlayback(String uid, QvSearchMedia media);

        void showMode(EditMode mode);
    }

    /**
     * 查询报警后的回调接口
     */
    interface AlarmQueryCallback {
        /**
         * queryAlarms returns void, so its results arrive only through these two methods; maxId is
         * a String, like the cursor that queryAlarms takes.
         */
        void onSuccess(List<AlarmMessage> alarmMessage, String maxId);

        void onError(Integer errorCode);
    }

    interface AlarmModel extends com.qing.mvpart.a.ModelApi {
        void queryAlarms(String cursor, int page, AlarmQueryCallback alarmQueryCallback);

        /**
         * Unlike queryAlarms, the delete and search operations hand back Observables instead of
         * taking a callback.
         */
        Observable<Integer> deleteAlarms(List<AlarmMessage> selectedItems);

        Observable<Integer> deleteAllAlarms();

        Observable<QvSearchMedia> searchMedia(Device device, AlarmMessage msg);
    }
}
