/*
 * Declares the contracts of the incoming-call screen's MVP split. The view shows per-position
 * status and talk state, the presenter takes the user's call actions, and the model drives video
 * playback, status polling, and talk and listen audio. Integers named position or channel pick one
 * preview slot; the PlayPresenter implementation keeps four.
 */
package com.taltalia.ubell.push.contract;

import android.os.Handler;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.push.entity.AlarmMessageInfo;
import com.taltalia.ubell.video.contract.PreviewContract;
import com.taltalia.ubell.video.model.ChannelPreviewState;

public interface PushContract {

    /**
     * What the call screen calls on its presenter (AlarmCallPresenter).
     */
    interface CallPresenter extends IPresenter {

        void initVideoSlot();

        void refuseCall();

        void showVideo(int position, Device device, MyGLSurfaceView glSurfaceView);

        void showAlarm(AlarmMessageInfo alarmMessageInfo, boolean autoAccept);

        void submitPassword(int position, String password);

        void toggleListening();

        void startAutoRefuse();

        void acceptCall();

        void stopAlerts();

        int getPreviewTimeout();

        boolean isTalking();

        void setTalkEnabled(boolean enabled);

        void switchAllPreviews(boolean open);

        void setPhoneCalling(boolean calling);
    }

    /**
     * The call screen (PushCallActivity): it receives the presenter's status callbacks.
     */
    interface CallView extends IView {

        void showStatus(int position, int status);

        void showTalking(boolean on);

        void showTalkingView();

        void closeView();

        void initCallView();

        void onCallAnsweredElsewhere();

        void refreshTalkState();

        void showTrackState(boolean on);

        void showRetry(int position);

        void showModifyPassword(Device device);
    }

    /**
     * The presenter's model, the player side (PlayPresenter).
     */
    interface CallModel extends IModel {

        /**
         * PlayPresenter returns -1 when the device has no password and 0 otherwise, even when
         * playback starts later, after a password refresh.
         */
        int startPlayback(int channel, ChannelPreviewState state);

        void stopPlaying(int channel);

        /**
         * PlayPresenter sends a message to this handler about every 500 ms, with the player state
         * in arg1 and the bit rate in arg2, until stopGettingStatus.
         */
        void startGettingStatus(Handler handler, int channel);

        void stopGettingStatus(int channel);

        void stopAllGettingStatus();

        /**
         * In PlayPresenter the callback runs on the calling thread.
         */
        void setTalking(boolean talking, Device device, PreviewContract.ControlListener callback);

        /**
         * In PlayPresenter the callback runs on its handler's thread after the listen state
         * changes.
         */
        void setListening(boolean listening, ChannelPreviewState state, PreviewContract.ControlListener callback);

        void saveAlarmMessage(AlarmMessageInfo alarmMsgInfo);

    }
}
