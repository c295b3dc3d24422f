/*
 * Declares the MVP contract for the live preview screen. The Presenter receives user actions for
 * single windows or the whole screen, the View receives state to display, and the Model drives the
 * players per channel. The Model reports results through callbacks passed into it: ControlListener
 * for talk and listen toggles, ConnectTypeListener for the connection type, a Handler for polled
 * player status, and an Observable for the unlock check.
 */
package com.taltalia.ubell.video.contract;

import android.os.Handler;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.BaseView;
import com.qing.mvpart.mvp.IModel;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceOsdInfo;
import com.taltalia.ubell.video.model.ChannelPreviewState;

import io.reactivex.Observable;
import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public interface PreviewContract {
    /**
     * 预览按钮事件监听接口
     */
    interface ControlListener {
        /**
         * Passed to the Model's setTalking and setListening; success arrives as a boxed Boolean.
         */
        void onControl(Boolean success);
    }

    interface ConnectTypeListener{
        /**
         * Registered through Model.setConnectTypeListener.
         */
        void onConnect(int connectType);
    }

    interface Presenter extends BasePresenter {
        /**
         * Takes the window position, its Device, and the surface view for that window.
         */
        void createView(int pos, Device device, MyGLSurfaceView myView);
        void setCurrentPosition(int currentPosition);
        void previewSwitch(int position);
        void previewAllSwitch(boolean open);
        void sendVoiceSwitch(boolean isStart);
        void listenSwitch();
        void recordSwitch();
        void snapshot();
        void setFps(int fpsMode);
        void unlock(int lock, String password);
        void switchChannel(int position);
        void nextChannel();
        void openDeviceConfig(int position);
        void requestDeviceName(int position);
        /**
         * Binds the window's device again with the typed password, then restarts its preview.
         */
        void setDevicePassword(int position, String password);
        void refreshPermission(int position);
        boolean isTalking();
        boolean isFirstPreviewing();
        int getCountdownTime();
        void rePreview();
        int getStreamType();
        void setStreamType(int streamType);
        void setWindowScale(int position, String scale);
        void checkUnlockPassword(String password);
        void setPhoneCalling(boolean calling);
    }

    /**
     * Per-window setters take the window position or channel as their first int argument.
     */
    interface View extends BaseView {
        /**
         * 预览数据设定
         *
         * @param states 预览窗口数据
         * @param devs   预览设备数据
         */
        void setChannelList(ArrayList<ChannelPreviewState> states, List<Device> devs);

        void setPlaying(boolean isPlaying);

        void setWindowState(int position, int state);

        void setWindowMessage(int position, int message);

        void setWindowSpeed(int position, int speedKb);

        void setSoundState(boolean sound);

        /**
         * A null show leaves the visibility as it is and updates only the number.
         */
        void setPreviewTime(@Nullable Boolean show, int timeRemaining);

        void setTalkingState(boolean isTalking);

        void setTalkButtonState(boolean isTalking);

        void setChannelBarVisible(boolean hasChannels);

        void setUnlockState(int lockFlag);

        void onUnlockResult(int result);

        void setRecordingState(boolean isRecording);

        void onPictureSaved();

        void setVideoFps(int fpsMode);

        void setChannelNumber(int channel);

        void setTalkHintVisible(boolean visible);

        void setSettingIcon(boolean hasNewVersion);

        void showMessage(String message);

        void showMessageRes(int resId);

        void setCenterTitle(String text);

        void showPasswordDialog(int channel);

        void showDefaultPasswordDialog(Device device);

        void logNetworkType();

        void setDeviceInfo(int channel, Device device);

        void setScreenSizeIcon(int screenMode);

        void showNewPasswordDialog();

        void setUnlockVisible(boolean visible);

        void setOsdInfo(int channel, DeviceOsdInfo osdInfo);

        void onConnectTypeChanged(int connType);

        void setOsdTime(int channel, long time);
    }

    /**
     * A model. These are the player-facing operations the preview screen drives.
     */
    interface Model extends IModel {
        void stopChannel(int channel);
        /**
         * Starts the channel's player: -1 when the device has no password, else 0 (requested).
         */
        int startPlayback(int channel, ChannelPreviewState state);
        /**
         * Polls the channel's player state about every 500 ms into the handler: what is the
         * channel, arg1 the state, arg2 the rate.
         */
        void startGettingStatus(Handler handler, int channel);
        void stopGettingStatus(int channel);
        void stopAllStatus();
        /**
         * The outcome goes to controlCallback rather than being returned.
         */
        void setTalking(boolean flag, Device device, ControlListener controlCallback);
        /**
         * Turns listening on the state's channel on or off; the listener hears the result.
         */
        void setListening(boolean flag, ChannelPreviewState state, ControlListener controlListener);
        void setFps(int channel, int fpsMode);
        void sendCommandTwo(int channel);
        void sendCommandFive(int channel);
        void sendCommandSix(int channel);
        void sendTransparentCommand(int channel, int cmd, int arg, boolean isMorse, String content);
        void setDeviceFlag(Device dev, int flag);
        /**
         * Works asynchronously; the Integer result is emitted through the Observable.
         */
        Observable<Integer> checkUnlock(Device device, String password);
        /**
         * The listener receives connection type changes as ints through onConnect.
         */
        void setConnectTypeListener(ConnectTypeListener listener);
    }
}
