/*
 * Drives a four-window live preview screen in which each window holds a ChannelPreviewState with
 * its device. The presenter starts and stops playback, listening, two-way talk, recording,
 * snapshots, channel switching and unlocking for those windows. Control comes in three ways: view
 * calls that mostly act on the selected window, transparent data messages the player delivers to
 * onTransparentData, and PlayStatusHandler, which receives per-window player status from the
 * model. A preview begins in switchPreview, and the first playing report runs onPlayComplete,
 * whose command five starts a chain of requests that fills in work state, channel info and fps.
 * Channel switches and reconnects stop a window and set a wait count that the status handler
 * counts down before restarting it.
 */
package com.taltalia.ubell.video.playback;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taltalia.core.util.BitUtil;
import com.taltalia.common.util.ByteCodec;
import com.taltalia.common.util.DelayedRunner;
import com.taltalia.core.util.FileUtil;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.PasswordCipher;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.qvplayer.audio.AudioPlayerManager;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvplayer.publico.data.QvPlayParams;
import com.taltalia.qvplayer.video.PreviewVideoPlayer;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.manage.view.DMConfigActivity;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.base.SimpleObserver;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.connect.P2pManager;
import com.taltalia.ubell.publico.connect.TransparentDataParser;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceChannelsInfo;
import com.taltalia.ubell.publico.entity.DeviceOsdInfo;
import com.taltalia.ubell.publico.entity.RecordItem;
import com.taltalia.ubell.publico.util.AppConfig;
import com.taltalia.ubell.video.model.ChannelPreviewState;
import com.taltalia.ubell.video.contract.PreviewContract;
import com.taltalia.ubell.video.model.PreviewModel;
import com.vimar.viewdoor.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Keeps per-window state in channelStates, indexed 0 to 3 both by window position and by the
 * connect id or message tag that the player and model report. Those ids must stay in that range,
 * or list access throws IndexOutOfBoundsException.
 */
public class PreviewPresenter extends com.qing.mvpart.a.PresenterBase<PreviewContract.Model, PreviewContract.View>
        implements PreviewContract.Presenter {
    /**
     * One slot per window, null while the window has no device; checkDevice guards against these
     * null slots before a method touches a window's device.
     */
    private ArrayList<ChannelPreviewState> channelStates = new ArrayList<>();
    /**
     * Devices not yet shown in any window; createView removes each device it places, and the
     * remaining list is handed to the view.
     */
    private List<Device> devices = new ArrayList<>();
    /**
     * Window that the toolbar actions (talk, listen, record, snapshot, fps, unlock, channel) act
     * on; replies for other windows are compared against it and do not update the visible
     * controls.
     */
    private int selectedPosition = 0;
    /**
     * Counts status 4 reports from all windows together and is never reset, so only the sixth such
     * report in the presenter's life takes a thumbnail.
     */
    private int playingReportCount = 0;
    /**
     * True while voice is being sent; listenSwitch reads it to block listening in talk modes other
     * than 1.
     */
    private boolean talkActive = false;

    /**
     * Set by setPhoneCalling; while true, starting talk or listening is refused, but stopping them
     * still works.
     */
    private boolean isPhoneCalling;

    /**
     * Last player status per window, kept only so PlayStatusHandler logs a status when it changes
     * rather than on every report.
     */
    private Map<Integer, Integer> lastStatusMap = new HashMap<>(4);
    /**
     * Holds the unlock timeout timer; it is cleared when a new unlock starts, when an unlock
     * result arrives and on detach, each of which cancels a pending timeout.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Countdown timer per window, indexed like channelStates; startCountdown disposes the old
     * entry before storing a new one.
     */
    private Disposable[] timerDisposables = new Disposable[4];
    /**
     * Passed to the model as the receiver of per-window status messages.
     */
    private PlayStatusHandler playStatusHandler = new PlayStatusHandler(this);

    /**
     * 构造函数
     * 注：界面默认四个窗口
     *
     * @param view    view
     * @param context  context
     */
    public PreviewPresenter(PreviewContract.View view, Context context) {
        // The model is created here for this presenter; the context is kept for starting
        // activities and for observers that show dialogs.
        super(new PreviewModel(), view);
        viewContext = context;
        // Connection type changes are forwarded only when the app config enables them, and are
        // dropped while no view is attached.
        if (AppConfig.getInstance().isAdsct()) {
            model().setConnectTypeListener(status -> {
                if (hasView()) {
                    view().onConnectTypeChanged(status);
                }
            });
        }

        // Four null slots, so set(position, ...) and get(position) work for windows 0 to 3 before
        // any device is placed.
        for (int i = 0; i < 4; i++) {
            channelStates.add(null);
        }
        // 加上所有设备
        devices.addAll(com.taltalia.ubell.publico.config.DeviceManager.deviceList);
        // Registers the transparent data receiver on the shared player singleton; detachView
        // removes it with cleanDeviceCallBacks.
        PreviewVideoPlayer.getInstance().setDeviceCallBack((connectId, messageType, data) -> onTransparentData(connectId, messageType, data));
    }

    /**
     * 参数解析
     *
     * @param connectId   connect id
     * @param messageType cmd
     * @param data        data
     */
    private void onTransparentData(int connectId, int messageType, byte[] data) {
        // Message 8 arrives with every time update, so it is kept out of the log.
        if (messageType != 8) {
            Logger.i("Transparent Receive: " + connectId + " cmd: "
                    + messageType + " data: " + Arrays.toString(data));
        }
        // connectId is used as a window index; messages for empty windows, or windows without a
        // device, are dropped.
        ChannelPreviewState previewState = channelStates.get(connectId);
        if (previewState == null) {
            return;
        }
        Device device = previewState.getDevice();
        if (device == null) {
            return;
        }
        switch (messageType) {
            case 5: {
                // A negative parse result leaves the stored status unchanged. Command six is sent
                // whether or not parsing succeeded, continuing the request chain that command five
                // in onPlayComplete starts.
                int workState = TransparentDataParser.parseWorkState(data);
                if (workState >= 0) {
                    device.setStatus(workState);
                    // Only the selected window's settings icon reflects the status, and status 4
                    // turns it on.
                    if (connectId == this.selectedPosition) {
                        view().setSettingIcon(device.getStatus() == 4);
                    }
                }

                model().sendCommandSix(connectId);
                break;
            }

            // osd info
            case 7: {
                // Invalid OSD blocks are ignored, so the previous OSD info, used for snapshot and
                // video file names, stays in place.
                DeviceOsdInfo info = new DeviceOsdInfo(data);
                if (info.isValid()) {
                    Logger.i("device osd info exist");
                    previewState.setOsdInfo(info);
                    view().setOsdInfo(connectId, info);
                }
                break;
            }

            // channels info
            case 6: {
                DeviceChannelsInfo channelsInfo = new DeviceChannelsInfo(data);
                // Changes are stored only when the received info differs from the device's current
                // one: the bytes are passed through ByteCodec.decode, saved with update(),
                // resetChannelsInfo is called, and then the selected window's channel display is
                // refreshed.
                if (!device.getDeviceChannelsInfo().equals(channelsInfo)) {
                    Logger.i("update device channels info: " + channelsInfo.toString());
                    device.setChannelsInfo(ByteCodec.decode(data));
                    device.update();
                    device.resetChannelsInfo();
                    if (connectId == this.selectedPosition) {
                        refreshChannelInfo(device);
                    }
                }
                // Command two is sent even when the channel info was unchanged.
                model().sendCommandTwo(connectId);
                break;
            }

            case 8: {
                // The first four bytes are read as an int and multiplied by 1000 as a long, so a
                // value of 3,000,000 becomes 3,000,000,000 without int overflow; payloads shorter
                // than four bytes are ignored.
                if (data.length >= 4) {
                    view().setOsdTime(connectId, ((long) BitUtil.bytesToInt(data, 0, true)) * 1000);
                }
                break;
            }

            case 9: {
                // The switching flag is cleared for any window, but the rest of this case applies
                // only to the selected one.
                previewState.channelSwitching = false;
                if (connectId != this.selectedPosition) {
                    break;
                }
                view().setWindowState(connectId, 5);
                // If the first byte is 0, the preview countdown starts. Otherwise the second byte
                // decides: 0 or 2 moves to the next channel, 1 stops the preview and shows message
                // 103, and any other value does nothing further.
                if (TransparentDataParser.isValid(data)) {
                    if (data[0] == 0) {
                        startCountdown(connectId, true);
                    } else {
                        switch (data[1]) {
                            case 0:
                            case 2:
                                nextChannel();
                                break;
                            case 1:
                                switchPreview(connectId, false);
                                view().setWindowMessage(connectId, 103);
                                break;
                        }
                    }
                } else {
                    // 解析错误，结束countdown动画
                    switchPreview(connectId, false);
                }
                break;
            }

            // unlock result
            case 4: {
                // Clearing disposables cancels the 15-second timeout set by unlock, so a result
                // that arrives in time is not later overwritten by timeout state 4.
                disposables.clear();
                // Result 0 maps to connect state 2 and anything else to 3; on devices with flag
                // 30, a failure also opens the new-password dialog.
                int status = TransparentDataParser.parseUnlockResult(data);
                showConnectStatus(device, status == 0 ? 2 : 3);
                if (device.isDeviceSwitchFlag30() && status != 0) {
                    // show dialog
                    view().showNewPasswordDialog();
                }
                break;
            }

            // fps
            case 2: {
                // A changed fps stops any running recording before the new value is stored: with
                // 15 stored and 10 reported, recording stops and fps becomes 10. fpsReceived then
                // lets switchRecord start recording on devices with ability bit 21.
                int fps = TransparentDataParser.parseFps(data);
                if (fps >= 0) {
                    if (previewState.getDevice().getFps() != fps) {
                        switchRecord(connectId, false);
                    }
                    previewState.getDevice().setFps(fps);
                    previewState.fpsReceived = true;
                    if (connectId == this.selectedPosition) {
                        view().setVideoFps(fps);
                    }
                }
                break;
            }

            case 1: {
                // Any non-negative value stops the preview first. Then 0 shows message 100, 1
                // shows message 103, 2 moves to the next channel, and other values only stop it.
                int batteryLevel = TransparentDataParser.parseCallState(data);
                if (batteryLevel >= 0) {
                    switchPreview(connectId, false);
                    switch (batteryLevel) {
                        case 0:
                            view().setWindowMessage(connectId, 100);
                            break;
                        case 1:
                            view().setWindowMessage(connectId, 103);
                            break;
                        case 2:
                            nextChannel();
                            break;
                    }
                }
                break;
            }
        }
    }

    /**
     * MyGLSurfaceView表面view创建时调用此方法
     *
     * @param pos    window number
     * @param device device
     * @param myView surfaceView
     */
    @Override
    public void createView(int pos, Device device, MyGLSurfaceView myView) {
        Logger.i("createView:" + device.getCid());
        // A window that already has state keeps its surface view and player view, stops the old
        // device's preview and takes the new device; otherwise a new state and a player video view
        // are created for the surface.
        ChannelPreviewState previewState = channelStates.get(pos);
        if (previewState != null) {
            switchPreview(pos, false);
            previewState.setDevice(device);
        } else {
            previewState = new ChannelPreviewState();
            previewState.setDevice(device);
            previewState.position = pos;
            previewState.setSurfaceView(myView);
            PreviewVideoPlayer.getInstance().createVideoView(myView, previewState.position, QvPlayParams.PLAYTYPEOFCOMMON);
        }
        // Stored at previewState.position, which equals pos for a new state and is the earlier
        // position for a reused one.
        channelStates.set(previewState.position, previewState);
        // The device leaves the free list, and the view gets both lists before the preview starts.
        devices.remove(device);
        view().setChannelList(channelStates, devices);
        this.switchPreview(pos, true);
        // Status reporting is started here as well, because switchPreview returns before its own
        // start call when the device lacks a password, ability or permission, or is already
        // previewing.
        model().startGettingStatus(playStatusHandler, previewState.position);
        view().logNetworkType();
        refreshCurrentView();
    }

    /**
     * 预览界面上点击某一项时
     *
     * @param currentPosition window number
     */
    @Override
    public void setCurrentPosition(int currentPosition) {
        // The index is not checked; later calls pass it straight to channelStates.get, so it must
        // be 0 to 3.
        selectedPosition = currentPosition;
    }


    /**
     * 开/停预览
     *
     * @param position window number
     */
    @Override
    public void previewSwitch(int position) {
        if (!checkDevice(position)) {
            return;
        }
        // Toggles using the window's previewing flag; empty windows are ignored by checkDevice.
        switchPreview(position, !channelStates.get(position).previewing);
    }

    /**
     * 开/停所有预览
     *
     * @param open true->start all; false->stop all
     */
    @Override
    public void previewAllSwitch(boolean open) {
        Logger.i("previewAllSwitch: open: " + open);
        // Empty windows are skipped; opening refreshes the selected window's controls, and closing
        // stops status reporting for every window.
        for (int i = 0; i < channelStates.size(); i++) {
            if (channelStates.get(i) != null) {
                switchPreview(i, open);
            }
        }
        if (open) {
            refreshCurrentView();
        } else {
            model().stopAllStatus();
        }
    }

    /**
     * switchPreview界面控制
     *
     * @param currentPosition window number
     * @param isStart         true->start previewListInfo; false->stop previewListInfo
     */
    private void switchPreview(int currentPosition, boolean isStart) {
        if (!checkDevice(currentPosition)) {
            return;
        }
        Logger.i("previewSwitch: position = " + currentPosition + "  " + isStart);
        ChannelPreviewState previewState = channelStates.get(currentPosition);
        Device device = previewState.getDevice();
        // Returns when the window is already in the requested state, so repeated start or stop
        // calls do nothing.
        if (previewState.previewing == isStart) {
            Logger.i("playing...");
            return;
        }
        // The flag is set before the checks below so that their nested switchPreview(false) calls
        // see a change and run the full stop branch. For example, a start without a password sets
        // previewing true; the nested stop then sets it false, hides the countdown, ends recording
        // and talk, and stops the channel.
        previewState.previewing = isStart;
        previewState.fpsReceived = false;
        if (hasView()) {
            // Window message -101 is shown while starting and -100 while stopping.
            view().setWindowMessage(currentPosition, isStart ? -101 : -100);
        }
        if (isStart) {
            // Without a password the preview is stopped, and the password dialog appears only for
            // devices not received by sharing.
            if (!device.hasPassword()) {
                //停止预览
                switchPreview(currentPosition, false);

                if (!device.isFromSharedDevice()) {
                    view().showPasswordDialog(previewState.position);
                }
                return;
            }

            //判断是否有权限
            if (!device.getDeviceAbility().isAbilityBit00()) {
                view().setWindowMessage(currentPosition, 105);
                //停止预览
                switchPreview(currentPosition, false);
                Logger.i("no ability preview");
                return;
            }
            if (!device.getDevicePermissionInfo().canPreview()) {
                view().setWindowMessage(currentPosition, 106);
                //停止预览
                switchPreview(currentPosition, false);
                return;
            }

            // A waitCount above 0 means a restart is pending: PlayStatusHandler lowers it on each
            // status 0 report, so here only status reporting starts and playback is not requested.
            model().startGettingStatus(playStatusHandler, previewState.position);
            if (previewState.getWaitCount() > 0) {
                Logger.i("wait device resume");
                return;
            } else {
                Logger.i("start play");
                // A negative result stops the preview again; -1 also shows message -29 and the
                // password dialog.
                int ret = model().startPlayback(currentPosition, previewState);
                Logger.i("start play ret: " + ret);
                if (ret < 0) {
                    if (ret == -1) {
                        view().setWindowMessage(currentPosition, -29);
                        view().showPasswordDialog(previewState.position);
                    }
                    switchPreview(currentPosition, false);
                }
            }
            // Lets the next status 4 report run onPlayComplete once for this start.
            previewState.playHandled = false;
        } else {
            // Stopping hides the countdown, ends recording, stops voice sending before closing the
            // talk link, and finally stops the model's channel.
            startCountdown(currentPosition, false);

            switchRecord(currentPosition, false);

            sendTalkData(currentPosition, false);
            switchTalk(currentPosition, false);

            previewState.channelSwitching = false;
            model().stopChannel(previewState.position);
        }
    }

    /**
     * talk switch
     *
     * @param currentPosition window number
     * @param isStart         true->start talk; false->end talk
     */
    public void switchTalk(int currentPosition, boolean isStart) {
        Logger.i("talkSwitch: " + currentPosition + "  " + isStart);
        if (!checkDevice(currentPosition)) {
            return;
        }
        ChannelPreviewState previewState = channelStates.get(currentPosition);
        // Returns when the talk link already matches. The flag changes only when the model calls
        // back, so a second call before that callback reaches the model again.
        if (previewState.talkConnected == isStart) {
            return;
        }
        // The callback sets talkConnected to the requested value, whatever value the model passes
        // in.
        model().setTalking(isStart, previewState.getDevice(), success -> previewState.talkConnected = isStart);
        // On stop, the talk buttons are reset at once, without waiting for the callback.
        if (!isStart && hasView()) {
            view().setTalkButtonState(false);
            view().setTalkingState(false);
        }
    }

    /**
     * talk data send controller
     *
     * @param isStart true->打开语音发送;
     */
    @Override
    public void sendVoiceSwitch(boolean isStart) {
        // Works only on the selected window while its player reports state 4; starting is refused
        // during a phone call, but stopping is not.
        if (!checkDevicePreview(selectedPosition)) {
            return;
        }
        if (isPhoneCalling && isStart) {
            Logger.i("手机正在通话中，不能打开对讲");
            if (hasView()) {
                view().showMessageRes(R.string.key_is_phone_calling);
            }
            return;
        }
        if (hasView()) {
            view().setTalkButtonState(isStart);
        }
        sendTalkData(selectedPosition, isStart);
    }

    /**
     * talk data send
     *
     * @param currentPosition window number
     * @param isStart         true->打开语音发送;
     */
    public void sendTalkData(int currentPosition, boolean isStart) {
        Logger.i("talkDataSend: " + currentPosition + "  " + isStart);
        if (!checkDevice(currentPosition)) {
            return;
        }
        // Listening first follows the talk request; the talk mode branch below may change it
        // again.
        switchTrack(currentPosition, isStart);
        ChannelPreviewState previewState = channelStates.get(currentPosition);
        Device device = previewState.getDevice();
        // The same talk URL is used for the status query and for sending voice.
        String talkUrl = DeviceManager.getInstance().buildIndoorTalkUrl(device);

        if (isStart) {
            //1. 判断对讲连接状态. 若不是连接成功状态，则使其连接
            int connectState = AudioPlayerManager.getInstance().getTalkStatus(talkUrl);
            Logger.i("talk connect state: " + connectState);

            if (connectState != 4) {
                switchTalk(currentPosition, true);
            }

            //2. 判断是否正在播放  若没有在播放则退出
            if (getPlayerState(currentPosition) != 4) {
                Logger.i("not playing");
                talkActive = false;
                return;
            }
        }

        // In talk modes other than 1, listening and sending are exclusive: starting turns
        // listening off again, and stopping turns it back on only if trackRestore says the user
        // had it on. In mode 1, listening stays as set at the top, on while sending and off after
        // stopping.
        if (channelStates.get(currentPosition).getDevice().getTalkMode() != 1) {
            if (isStart) {
                // 当前摄像机关闭侦听
                switchTrack(currentPosition, false);
                // 本地开启talk
                AudioPlayerManager.getInstance().startSendVoice(talkUrl);
            } else { // stop talk
                if (previewState.trackRestore) {
                    // 恢复侦听
                    switchTrack(currentPosition, true);
                }
                AudioPlayerManager.getInstance().stopSendVoice();
            }
        } else {
            if (isStart) {
                AudioPlayerManager.getInstance().startSendVoice(talkUrl);
            } else { //stop talk
                AudioPlayerManager.getInstance().stopSendVoice();
            }
        }
        // Records the final state and mirrors it to the talking indicator.
        talkActive = isStart;
        if (hasView()) {
            view().setTalkingState(isStart);
        }
    }

    /**
     * 处理侦听 点击事件
     */
    @Override
    public void listenSwitch() {
        // Listening is toggled only on the selected window while it plays, and never during a
        // phone call.
        if (!checkDevicePreview(selectedPosition)) {
            return;
        }

        if (isPhoneCalling) {
            if (hasView()) {
                view().showMessageRes(R.string.key_is_phone_calling);
            }
            return;
        }

        //获取当前预览设备
        ChannelPreviewState previewState = channelStates.get(selectedPosition);
        //判断是单向模式且正在讲话 则不允许开启侦听
        if (previewState.getDevice().getTalkMode() != 1 && talkActive) {
            return;
        }
        // trackRestore stores the user's choice, the opposite of the current listening state, so a
        // later stop of talk knows whether to turn listening back on.
        previewState.trackRestore = !previewState.trackOn;
        switchTrack(selectedPosition, previewState.trackRestore);
    }

    /**
     * track switch
     *
     * @param position window number
     * @param isStart  true->track; false->stop track
     */
    public void switchTrack(int position, boolean isStart) {
        Logger.i("trackSwitch: " + position + "  " + isStart);
        if (!checkDevice(position)) {
            return;
        }
        // A phone call blocks only turning listening on; turning it off still goes through.
        if (isPhoneCalling && isStart) {
            Logger.i("手机正在通话中，不能打开监听");
            return;
        }
        ChannelPreviewState previewState = channelStates.get(position);
        // The model reports the state it reached, and trackOn and the sound icon take that value
        // rather than the requested one.
        model().setListening(isStart, previewState, enabled -> {
            Logger.i("onTrackSwitch: " + enabled);
            previewState.trackOn = enabled;
            if (hasView()) {
                view().setSoundState(enabled);
            }
        });
    }

    /**
     * 开始录像
     */
    @Override
    public void recordSwitch() {
        if (!checkDevicePreview(selectedPosition)) {
            return;
        }
        int position = selectedPosition;
        // Toggles recording on the selected window, which checkDevicePreview requires to be
        // playing.
        switchRecord(position, !channelStates.get(position).recording);
    }

    /**
     * 控制录像
     *
     * @param position     window number
     * @param enableRecord true->start record; false->stop record
     */
    public void switchRecord(int position, boolean enableRecord) {
        Logger.i("recordSwitch: " + position + "  " + enableRecord);
        if (!checkDevice(position)) {
            return;
        }
        ChannelPreviewState previewState = channelStates.get(position);
        if (previewState.recording == enableRecord) {
            return;
        }

        if (enableRecord) {
            // With ability bit 21, recording waits for the first fps message; the call returns
            // without changing state, so the user has to ask again.
            if (previewState.getDevice().getDeviceAbility().isAbilityBit21() && !previewState.fpsReceived) {
                Logger.i("wait fps...");
                return;
            }
            // 此处fps为2时无法录像
            if (previewState.getDevice().getFps() == 2 && hasView()) {
                view().showMessageRes(R.string.key_record_fail_fps_hint);
                return;
            }
            // A file is started only while previewing, yet the recording flag below is set in both
            // cases.
            if (previewState.previewing) {
                String name = DeviceManager.buildVideoFileName(System.currentTimeMillis(), previewState.getOsdInfo());
                PreviewVideoPlayer.getInstance().startRecordVideo(position, name);
            }
        } else {
            // Stopping always asks the player to stop, even when no file was started.
            PreviewVideoPlayer.getInstance().stopRecordVideo(position);
        }
        previewState.recording = enableRecord;
        if (hasView()) {
            view().setRecordingState(enableRecord);
        }
    }

    /**
     * 截屏
     */
    @Override
    public void snapshot() {
        Logger.i("snapshot: " + selectedPosition);
        if (!checkDevicePreview(selectedPosition)) {
            return;
        }
        ChannelPreviewState previewState = channelStates.get(selectedPosition);
        if (previewState != null && previewState.previewing) {
            // The file name is built from the current time and the window's OSD info;
            // onPictureSaved is called right after the request, without a result from the player.
            String fileName = DeviceManager.buildPhotoFileName(System.currentTimeMillis(), previewState.getOsdInfo());
            PreviewVideoPlayer.getInstance().snapShot(fileName, previewState.position);
            if (hasView()) {
                view().onPictureSaved();
            }
        }
    }

    /**
     * 设置fps
     *
     * @param fpsMode fps mode
     */
    @Override
    public void setFps(int fpsMode) {
        Logger.i("setFps: " + fpsMode);
        if (!checkDevicePreview(selectedPosition)) {
            return;
        }
        // Needs ability bit 21; the mode goes to the model unchanged for the selected window.
        if (!channelStates.get(selectedPosition).getDevice().getDeviceAbility().isAbilityBit21()) {
            if (hasView()) {
                view().showMessageRes(R.string.key_device_feature_not_support);
            }
            return;
        }
        model().setFps(selectedPosition, fpsMode);
    }

    /**
     * un device
     *
     * @param lock lock number
     */
    @Override
    public void unlock(int lock, String password) {
        Logger.i("unlock: " + lock);
        if (!checkDevicePreview(selectedPosition)) {
            return;
        }

        Device device = channelStates.get(selectedPosition).getDevice();
        // some device ability not supported and have no permission to un device
        if (!device.getDeviceAbility().isAbilityBit20() || !device.getDevicePermissionInfo().canUnlock()) {
            Logger.i("ability or permission error:" + device.getDeviceAbility().isAbilityBit20() + " " + device.getDevicePermissionInfo().canUnlock());
            if (hasView()) {
                view().showMessageRes(R.string.key_device_feature_not_support);
            }
            return;
        }

        // Without flag 30 a typed password is required; with flag 30 the typed value is replaced
        // by a stored one below.
        if ((TextUtils.isEmpty(password) || password.length() < 1) && !device.isDeviceSwitchFlag30()) {
            Logger.i("input is null");
            return;
        }

        if (device.isDeviceSwitchFlag30()) {
            // Ability bit 33 selects the separate unlock password, otherwise the device password
            // is used; if the chosen one is empty, the user is asked for a new password.
            if (device.getDeviceAbility().isAbilityBit33()) {
                password = device.getUnlockPassword();
            } else {
                password = device.getPassword();
            }
            if (TextUtils.isEmpty(password)) {
                Logger.i("unlock password is null");
                view().showNewPasswordDialog();
                return;
            }
        }
        // Hint 1 is shown before sending; the result later shows 2 or 3 from message 4, or 4 from
        // the timeout.
        showConnectStatus(device, 1);

        String encryptPwd = password;
        // The password is encrypted only with ability bit 30, and the same flag goes to the model
        // with it.
        if (device.getDeviceAbility().isAbilityBit30()) {
            encryptPwd = PasswordCipher.encrypt(password);
        }
        Logger.i("un: " + lock);
        // Command 4 carries sub-command 4 (unlock) with the lock; the device opens it on the channel
        // the window plays.
        model().sendTransparentCommand(selectedPosition, 4, lock, device.getDeviceAbility().isAbilityBit30(), encryptPwd);

        // Any earlier timeout is cancelled first, so only the latest unlock can time out.
        disposables.clear();
        // 15秒内没有结果则显示失败
        Observable.timer(15, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The subscription is stored so that message 4 or detachView can cancel
                        // it.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        showConnectStatus(device, 4);
                    }
                });
    }

    /**
     * Sets device channel
     *
     * @param position channel number
     */
    @Override
    public void switchChannel(int position) {
        int currentPos = selectedPosition;
        if (!checkDevice(currentPos)) {
            return;
        }
        ChannelPreviewState previewState = channelStates.get(currentPos);
        // position is a display value; toDeviceChannel maps 3 to 3 and 102 to 3.
        int channelNumber = toDeviceChannel(position);
        if (previewState.getDevice().getCurrentChannel() == channelNumber) {
            return;
        }
        // Switching needs ability bit 23, and the channel may not exceed channel count plus max
        // channel count; with 4 and 2, channels up to 6 are allowed.
        if (!previewState.getDevice().getDeviceAbility().isAbilityBit23()
                || channelNumber > (previewState.getDevice().getChannelCount() + previewState.getDevice().getMaxChannelCount())) {
            view().showMessageRes(R.string.key_device_channel_not_support);
            return;
        }

        if (previewState.channelSwitching) {
            // 正在切换过程中
            Logger.i("direct switch...");
            return;
        }
        Device device = previewState.getDevice();
        // The new channel is saved before the preview stops; waitCount 2 makes PlayStatusHandler
        // restart the preview after two status 0 reports.
        previewState.getDevice().setCurrentChannel(channelNumber);
        previewState.getDevice().update();
        switchPreview(currentPos, false);
        previewState.setWaitCount(2);
        refreshChannelInfo(device);
    }

    /**
     * 切换到下一个通道
     */
    @Override
    public void nextChannel() {
        int position = selectedPosition;
        if (!checkDevice(position)) {
            return;
        }
        Device device = channelStates.get(position).getDevice();
        // The value from DeviceManager.nextChannel goes through switchChannel's toDeviceChannel,
        // so it is treated as a display value.
        int nxtChannel = DeviceManager.nextChannel(device, device.getCurrentChannel());
        Logger.i("get next channel = " + nxtChannel);
        switchChannel(nxtChannel);
    }

    /**
     * 跳转到设备设置页面
     *
     * @param position window number
     */
    @Override
    public void openDeviceConfig(int position) {
        // The settings screen receives only the device cid; empty windows open nothing.
        ChannelPreviewState previewState = channelStates.get(position);
        if (previewState != null) {
            Device device = previewState.getDevice();
            if (device != null) {
                Intent intent = new Intent(viewContext, DMConfigActivity.class);
                intent.putExtra("intent_device_uid", device.getCid());
                viewContext.startActivity(intent);
            }
        }
    }

    /**
     * Gets device name
     *
     * @param position window number
     */
    @Override
    public void requestDeviceName(int position) {
        ChannelPreviewState previewState = channelStates.get(position);
        if (previewState != null) {
            // Empty windows get a blank title of two spaces.
            view().setCenterTitle(previewState.getDevice().getDeviceName());
        } else {
            view().setCenterTitle("  ");
        }
    }

    /**
     * Sets device password
     *
     * @param position   window number
     * @param password device password
     */
    @Override
    public void setDevicePassword(int position, String password) {
        ChannelPreviewState previewState = channelStates.get(position);
        if (previewState == null) {
            return;
        }
        Device device = previewState.getDevice();

        // The password is applied by binding the device again with retry. Success starts the
        // window's preview; an error stops it after the base observer's own error handling.
        DeviceAddInfo info = new DeviceAddInfo(device.getCid(), password, device.getDeviceName());
        DeviceManager.getInstance().bindDeviceWithRetry(info, false).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>(viewContext, this, true) {
                    @Override
                    public void onSuccess(Boolean extData) {
                        PreviewPresenter.this.switchPreview(position, true);
                    }

                    @Override
                    public void onError(EmitterUtils.ExtError extError) {
                        super.onError(extError);
                        PreviewPresenter.this.switchPreview(position, false);
                    }
                });
    }

    /**
     * 刷新权限状态
     */
    @Override
    public void refreshPermission(int position) {
        if (!checkDevice(position)) {
            return;
        }
        Device device = channelStates.get(position).getDevice();
        // sharing device status of sharing is canceled, end preview
        if (!device.getDevicePermissionInfo().canPreview()) {
            switchPreview(position, false);
        }
        if (!hasView()) {
            return;
        }
        // The unlock control is shown only with ability bit 20 and unlock permission.
        view().setUnlockVisible(device.getDeviceAbility().isAbilityBit20() && device.getDevicePermissionInfo().canUnlock());
    }

    /**
     * 计算通道显示值
     *
     * @param device device entity
     */
    public int getChannelIndex(Device device) {
        // Channels up to channelCount keep their number; the next maxChannelCount channels become
        // 100 plus their offset minus one; higher channels are returned unchanged. With
        // channelCount 4 and maxChannelCount 2, channel 3 gives 3, 5 gives 100 and 6 gives 101.
        int channelNumber = device.getCurrentChannel();
        int maxChannelNumber = device.getChannelCount();
        int maxDpsCount = device.getMaxChannelCount();
        int index = channelNumber;
        if (channelNumber <= maxChannelNumber) {
            index = channelNumber + 1 - 1;
        } else if (channelNumber <= maxDpsCount + maxChannelNumber) {
            index = channelNumber + 100 - 1 - maxChannelNumber;
        }
        return index;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Removes the player callback, then cancels the unlock timeout and every window's
        // countdown.
        PreviewVideoPlayer.getInstance().cleanDeviceCallBacks();
        disposables.clear();
        for (Disposable timer : timerDisposables) {
            if (timer != null) timer.dispose();
        }
    }

    @Override
    public boolean isTalking() {
        return talkActive;
    }

    @Override
    public boolean isFirstPreviewing() {
        // Checks window 0 only; an empty window 0 gives false.
        if (!checkDevice(0)) {
            return false;
        }
        return channelStates.get(0).previewing;
    }

    @Override
    public int getCountdownTime() {
        // Countdown length, which startCountdown counts down with one tick per second.
        return AppConfig.getInstance().getAdpt();
    }

    @Override
    public void rePreview() {
        Logger.i("rePreview");
        // Every filled window stops and gets waitCount 3, so each one restarts after its third
        // status 0 report.
        for (int i = 0; i < channelStates.size(); i++) {
            ChannelPreviewState previewState = channelStates.get(i);
            if (previewState != null) {
                switchPreview(i, false);
                previewState.setWaitCount(3);
            }
        }
    }

    @Override
    public int getStreamType() {
        if (!checkDevice(selectedPosition)) {
            return 0;
        }
        // Returns 1 when flag 0 is set, else 0; an empty selected window also gives 0.
        return channelStates.get(selectedPosition).getDevice().isDeviceSwitchFlag0() ? 1 : 0;
    }

    @Override
    public void setStreamType(int streamType) {
        if (!checkDevice(selectedPosition)) {
            return;
        }
        Device device = channelStates.get(selectedPosition).getDevice();
        model().setDeviceFlag(device, streamType);
        // The icon is read back from the device after the model has updated its flag.
        view().setScreenSizeIcon(device.isDeviceSwitchFlag0() ? 1 : 0);
    }

    @Override
    public void setWindowScale(int position, String scale) {
        Logger.i("setWindowScale: " + scale);
        if (!checkDevice(position)) {
            return;
        }
        Device device = channelStates.get(position).getDevice();
        // The scale string is persisted at once with update().
        device.setScreenInfo(scale);
        device.update();
    }

    @Override
    public void checkUnlockPassword(String password) {
        Logger.i("checkUnlockPassword");
        if (!checkDevice(selectedPosition)) {
            return;
        }
        Device device = channelStates.get(selectedPosition).getDevice();
        // Uses the same encryption rule as unlock. Result 0 stores the plain password, not the
        // encrypted one, as the unlock password; any other result shows "password incorrect".
        String encryptPwd = device.getDeviceAbility().isAbilityBit30() ? PasswordCipher.encrypt(password) : password;
        model().checkUnlock(channelStates.get(selectedPosition).getDevice(), encryptPwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>(viewContext, this, true, true, viewContext.getString(R.string.key_connect_fail)) {
                    @Override
                    public void onSuccess(Integer integer) {
                        super.onSuccess(integer);
                        if (integer.intValue() == 0) {
                            Logger.i("update device password");
                            device.setUnlockPassword(password);
                            device.update();
                            PreviewPresenter.this.view().showMessageRes(R.string.key_config_success);
                        } else {
                            PreviewPresenter.this.view().showMessageRes(R.string.key_password_incorrect);
                        }
                    }
                });
    }

    @Override
    public void setPhoneCalling(boolean calling) {
        // A call turns off listening and voice sending on the selected window; ending the call
        // only clears the flag and turns nothing back on.
        isPhoneCalling = calling;
        if (calling) {
            switchTrack(selectedPosition, false);
            sendVoiceSwitch(false);
        }
    }

    private void refreshCurrentView() {
        if (!checkDevice(selectedPosition)) {
            return;
        }
        // Pushes the selected window's stored state to all toolbar controls, after its preview
        // starts or when all previews open.
        ChannelPreviewState previewState = channelStates.get(selectedPosition);
        Device device = previewState.getDevice();
        view().setPlaying(previewState.previewing);
        view().setSoundState(previewState.trackOn);
        view().setVideoFps(device.getFps());
        view().setChannelBarVisible(device.getDeviceAbility().isAbilityBit23());
        view().setTalkHintVisible(device.getTalkMode() == 0);
        view().setSettingIcon(device.getStatus() == 4);
        view().setScreenSizeIcon(device.isDeviceSwitchFlag0() ? 1 : 0);
        view().setUnlockVisible(device.getDeviceAbility().isAbilityBit20() && device.getDevicePermissionInfo().canUnlock());
        refreshChannelInfo(device);
    }

    private int getPlayerState(int position) {
        // Returns -1 for an empty window, otherwise the player's state; state 4 is treated as
        // playing throughout.
        return checkDevice(position) ? PreviewVideoPlayer.getInstance().getPlayerState(position) : -1;
    }

    private void onPlayComplete(int position) {
        Logger.i("onPlayComplete: " + position);
        ChannelPreviewState state = channelStates.get(position);
        int playerState = getPlayerState(position);
        // Runs only while the player is in state 4; playHandled in the handler limits it to once
        // per start.
        if (state == null || playerState != 4) {
            return;
        }

        // An own device with ability bit 20 that still uses its default auth code gets the
        // change-password dialog, and its preview is stopped.
        if (!state.getDevice().isFromSharedDevice() && state.getDevice().getDeviceAbility().isAbilityBit20()
                && state.getDevice().getDefaultOutAuthcode().equals(state.getDevice().getAuthCode())) {
            Logger.i("modify default password");
            // to modify password
            view().showDefaultPasswordDialog(state.getDevice());

            //停止预览
            switchPreview(position, false);
        } else {
            // Otherwise the countdown starts, command five begins the request chain handled in
            // onTransparentData, and the device time is synced if a matching record exists.
            startCountdown(position, true);
            model().sendCommandFive(position);
            // sync device time
            syncDeviceTime(state.getDevice());
        }
    }

    private void startCountdown(int position, boolean show) {
        // Any running countdown for the window is disposed first, so only one timer per window
        // runs.
        if (timerDisposables[position] != null && !timerDisposables[position].isDisposed()) {
            timerDisposables[position].dispose();
        }
        if (hasView()) {
            view().setPreviewTime(show, getCountdownTime());
        }
        if (!show) {
            return;
        }

        // start countdown
        Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Long>() {
                    // Ticks start at 0 one second apart, and the shown value is total minus tick.
                    // With a time of 60, one second shows 59 and sixty seconds show 0, which stops
                    // the preview and shows message 104. That stop calls startCountdown(position,
                    // false), which disposes this timer.
                    final int total = getCountdownTime() - 1;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored per window so later calls and detachView can cancel it.
                        timerDisposables[position] = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        int sec = (int) (total - aLong);
                        if (PreviewPresenter.this.hasView()) {
                            // Passing null for the show flag sends only the remaining time.
                            PreviewPresenter.this.view().setPreviewTime(null, sec);
                        }
                        if (sec <= 0) {
                            switchPreview(position, false);
                            if (PreviewPresenter.this.hasView()) {
                                PreviewPresenter.this.view().setWindowMessage(position, 104);
                            }
                        }
                    }
                });
    }

    private boolean checkDevice(int position) {
        // False for an empty window or a state without a device; positions outside 0 to 3 throw
        // from the list instead.
        boolean result = channelStates.get(position) != null &&
                channelStates.get(position).getDevice() != null;
        if (!result) {
            Logger.e("checkDevice fail!");
        }
        return result;
    }

    private boolean checkDevicePreview(int position) {
        // Also requires player state 4, so toolbar actions work only on a playing window.
        boolean result = channelStates.get(position) != null &&
                channelStates.get(position).getDevice() != null
                && getPlayerState(position) == 4;
        if (!result) {
            Logger.e("checkDevicePreview fail!");
        }
        return result;
    }

    /**
     * 刷新通道信息
     *
     * @param device device entity
     */
    private void refreshChannelInfo(Device device) {
        if (!hasView()) {
            return;
        }
        // The view gets the display index from getChannelIndex and the raw channel separately.
        int channelDisplayFlag = getChannelIndex(device);
        view().setChannelNumber(channelDisplayFlag);
        view().setDeviceInfo(device.getCurrentChannel(), device);
    }

    /**
     * device time sync
     */
    private void syncDeviceTime(Device device) {
        Logger.i("checkDeviceInfo");
        // Looks through the records from getRecordItems(1) for the first one with this device's
        // cid. Only that record triggers a sync, and it is deleted when the sync emits a value.
        for (RecordItem record : AppDatabase.getRecordItems(1)) {
            if (record.getCid().equals(device.getCid())) {
                Logger.i("time sync");
                DeviceManager.getInstance().syncDeviceTime(device).subscribe(new SimpleObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        record.delete();
                    }
                });
                break;
            }
        }
    }

    /**
     * 显示开锁状态
     */
    private void showConnectStatus(Device device, int showStateHint) {
        if (!hasView()) {
            return;
        }
        // Devices with flag 30 report through onUnlockResult and others through setUnlockState.
        // Both receive 1 when sending, 2 for result 0, 3 for other results and 4 on timeout.
        if (device.isDeviceSwitchFlag30()) {
            view().onUnlockResult(showStateHint);
        } else {
            view().setUnlockState(showStateHint);
        }
    }

    public int toDeviceChannel(int position) {
        // Values below 100 are returned unchanged; 100 and above become the value minus 99, so 100
        // gives 1 and 102 gives 3.
        if (position < 100) {
            return position - 1 + 1;
        } else {
            return position - 100 + 1;
        }
    }

    /**
     * Static with a weak reference, so pending messages do not keep the presenter alive, and
     * messages arriving after it is collected are dropped. Each message carries the window in
     * what, the status in arg1 and a speed value in arg2.
     */
    private static class PlayStatusHandler extends Handler {
        private WeakReference<PreviewPresenter> presenterRef;

        private PlayStatusHandler(PreviewPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PreviewPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            int tag = msg.what;
            int status = msg.arg1;

            // 状态变化时才打印
            if (presenter.lastStatusMap.get(tag) == null ||
                    presenter.lastStatusMap.get(tag) != status) {
                String state;
                switch (status) {
                    case 0:
                        state = "init";
                        break;
                    case 2:
                        state = "connecting...";
                        break;
                    case 3:
                        state = "connect fail";
                        break;
                    case 4:
                        state = "playing...";
                        break;
                    case 5:
                        state = "stop";
                        break;
                    case 6:
                        state = "pause";
                        break;
                    case 19:
                        state = "buffer...";
                        break;
                    default:
                        state = String.valueOf(status);
                        break;
                }
                Logger.i("tag: " + tag + " status: " + state);
            }
            // Stored after logging, so the next report is compared against this one.
            presenter.lastStatusMap.put(tag, status);
            ChannelPreviewState previewState = presenter.channelStates.get(tag);
            // Reports for a window without state, or while no view is attached, stop here after
            // being logged.
            if (presenter.view() == null || previewState == null) {
                return;
            }
            // Every status except 0 is shown as a window message; the speed is always shown.
            if (status != 0) {
                presenter.view().setWindowMessage(tag, status);
            }
            presenter.view().setWindowSpeed(tag, msg.arg2);

            switch (status) {
                // Deletes the P2P port only when one is set (positive), then stops and releases
                // this window.
                case -37: {
                    int p2pPort = previewState.getDevice().getPort();
                    if (p2pPort > 0) {
                        QvJniApi.deletePortByP2P(p2pPort);
                        // Marking the port -2 keeps the next failure from deleting it again.
                        previewState.getDevice().setPort(-2);
                    }
                    // Besides stopping the preview, status reporting for the window ends, so no
                    // later report can restart it; the window shows state 1.
                    presenter.switchPreview(tag, false);
                    presenter.model().stopGettingStatus(tag);
                    presenter.view().setWindowState(tag, 1);
                    break;
                }

                // Stops the preview and reporting with window state 2, leaving the port untouched.
                case -29:
                    presenter.switchPreview(tag, false);
                    presenter.model().stopGettingStatus(tag);
                    presenter.view().setWindowState(tag, 2);
                    break;

                case 0: {
                    // Shows window state 3 while previewing, else 2, and closes an open talk link.
                    // A pending waitCount is lowered and, on reaching 0, the preview restarts;
                    // rePreview sets 3, so the third status 0 report restarts it.
                    presenter.view().setWindowState(tag, previewState.previewing ? 3 : 2);
                    if (previewState.talkConnected) {
                        presenter.switchTalk(tag, false);
                    }
                    int waitCount = previewState.getWaitCount();
                    if (waitCount > 0) {
                        presenter.view().setWindowState(tag, 3);
                        previewState.setWaitCount(waitCount - 1);
                        if (previewState.getWaitCount() == 0) {
                            presenter.switchPreview(tag, true);
                        }
                    }
                    break;
                }

                case 2:
                case 19:
                    // While connecting or buffering the window shows state 3, and only the
                    // selected window may keep a talk link.
                    presenter.view().setWindowState(tag, 3);
                    if (tag != presenter.selectedPosition && previewState.talkConnected) {
                        presenter.switchTalk(tag, false);
                    }
                    break;

                case 3: {
                    int p2pPort = previewState.getDevice().getPort();
                    Logger.i("port = " + p2pPort);
                    // -2 marks a port already released: the window stops instead.
                    if (p2pPort > 0) {
                        // Deletes the port, initialises P2P if needed and schedules rePreview via
                        // DelayedRunner.delay(1, ...). That restarts every filled window, not just
                        // this one, and the return skips the stop below.
                        QvJniApi.deletePortByP2P(p2pPort);
                        previewState.getDevice().setPort(-2);
                        if (!P2pManager.getInstance().isInitialized()) {
                            P2pManager.getInstance().init();
                        }
                        // 稍后重新预览
                        DelayedRunner.delay(1, presenter::rePreview);
                        return;
                    }
                    // Without a usable port the window stops and shows state 1.
                    presenter.switchPreview(tag, false);
                    presenter.view().setWindowState(tag, 1);
                    break;
                }

                case 4:
                    presenter.view().setWindowState(tag, 0);
                    // Counted across all windows, so only the sixth playing report takes a
                    // thumbnail.
                    presenter.playingReportCount++;
                    if (presenter.playingReportCount == 6) {
                        PreviewVideoPlayer.getInstance().snapThumbnail(tag,
                                FileUtil.getThumbnailPath(previewState.getDevice().getCid()));
                    }
                    // Opens the talk link for the selected previewing window if it is not already
                    // open.
                    if (previewState.previewing && tag == presenter.selectedPosition
                            && !previewState.talkConnected) {
                        presenter.switchTalk(tag, true);
                    }
                    if (tag == presenter.selectedPosition) {
                        previewState.getDevice().getDeviceAbility();
                    }
                    // A device that has lost its password stops here.
                    if (!previewState.getDevice().hasPassword()) {
                        presenter.switchPreview(tag, false);
                    }
                    // playHandled makes onPlayComplete run once per start, even though status 4
                    // repeats.
                    if (!previewState.playHandled) {
                        previewState.playHandled = true;
                        presenter.onPlayComplete(tag);
                    }
                    break;

                case 5:
                    // Shows window state 2, closes the talk link and stops recording; the
                    // previewing flag is not changed here.
                    presenter.view().setWindowState(tag, 2);
                    presenter.switchTalk(tag, false);
                    presenter.switchRecord(tag, false);
                    break;

                default:
                    break;
            }
        }
    }
}
