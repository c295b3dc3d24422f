/*
 * Runs the incoming call screen for an alarm: it rings and vibrates until the call is accepted,
 * refused, answered elsewhere or refused automatically after 30 seconds, and it manages a video
 * preview slot with talk and listening audio for the calling device. The model's status polling
 * posts player states to AlarmHandler as messages (what is the slot position, arg1 the status),
 * and those messages drive preview restarts, P2P port release, talk connection and a one-time
 * play-complete step. Device data from PreviewVideoPlayer callbacks and EventBus call events can
 * stop the ring or close the call. initVideoSlot must run before showVideo or any status message,
 * because every path reads videoSlots.get(position).
 */
package com.taltalia.ubell.push.call;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.qing.mvpart.a.PresenterBase;
import com.taltalia.common.util.DelayedRunner;
import com.taltalia.common.util.Logger;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.qvplayer.audio.AudioPlayerManager;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvplayer.publico.data.QvPlayParams;
import com.taltalia.qvplayer.video.PreviewVideoPlayer;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.publico.App;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.base.SimpleObserver;
import com.taltalia.ubell.publico.connect.TransparentDataBuilder;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.connect.P2pManager;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.util.AppConfig;
import com.taltalia.ubell.push.contract.PushContract;
import com.taltalia.ubell.push.entity.AlarmMessageInfo;
import com.taltalia.ubell.video.model.ChannelPreviewState;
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
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter side of the PushContract call screen: the model starts and stops playback, polling,
 * talk and listening, and the view shows status codes, toasts, retry and password dialogs.
 */
public class AlarmCallPresenter extends PresenterBase<PushContract.CallModel, PushContract.CallView>
        implements PushContract.CallPresenter {
    /**
     * Holds the auto-refuse timer subscription, so stopAlerts clearing it cancels a pending
     * automatic refusal.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set by showAlarm; onMessageReceive matches incoming events against its cid, and
     * onPlayComplete uses null to choose the asset ring over automatic talk.
     */
    private AlarmMessageInfo alarmInfo;
    /**
     * Indexed by slot position; a null entry means no device has been shown in that slot yet.
     */
    private ArrayList<ChannelPreviewState> videoSlots = new ArrayList<>();
    /**
     * Slot whose talk and listening the user controls; it is only read in this class, so it stays
     * 0.
     */
    private int focusPosition = 0;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    /**
     * Set through setPhoneCalling; blocks ringing, opening talk and opening listening while true.
     */
    private boolean phoneCalling;

    /**
     * Last status seen per position, kept so the handler logs a status only when it changes.
     */
    private Map<Integer, Integer> statusCodes = new HashMap<>(4);
    /**
     * Mirrors the last talk request that sendTalkData carried through; isTalking reports it and
     * toggleListening checks it.
     */
    private boolean talkEnabled = false;
    private Disposable[] timeoutDisposables = new Disposable[4];
    /**
     * Passed to the model's startGettingStatus, which delivers player states to it.
     */
    private AlarmHandler statusHandler = new AlarmHandler(this);

    /**
     * Holds the presenter weakly, so queued status messages do not keep a detached presenter
     * alive; messages that arrive after it is collected are dropped.
     */
    private static class AlarmHandler extends Handler {
        private WeakReference<AlarmCallPresenter> presenterRef;

        private AlarmHandler(AlarmCallPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AlarmCallPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            int position = msg.what;
            int status = msg.arg1;
            // The null check must come first: comparing a missing Integer with the int status
            // would unbox null and throw.
            if (presenter.statusCodes.get(position) == null
                    || presenter.statusCodes.get(position) != status) {
                String statusText;
                switch (status) {
                    case 0:
                        statusText = "init";
                        break;
                    case 2:
                        statusText = "connecting...";
                        break;
                    case 3:
                        statusText = "connect fail";
                        break;
                    case 4:
                        statusText = "playing...";
                        break;
                    case 5:
                        statusText = "stop";
                        break;
                    case 6:
                        statusText = "pause";
                        break;
                    case 19:
                        statusText = "buffer...";
                        break;
                    default:
                        statusText = String.valueOf(status);
                        break;
                }
                Logger.info("tag: " + position + " status: " + statusText);
            }
            presenter.statusCodes.put(position, status);
            // The slot must already exist in videoSlots, or get throws; a null entry only ends
            // handling after the status is recorded.
            ChannelPreviewState channel = presenter.videoSlots.get(position);

            if (presenter.view() == null || channel == null) {
                return;
            }

            // Status 0 is not forwarded as is; case 0 below shows 2 instead, and only while
            // previewing.
            if (status != 0) {
                presenter.view().showStatus(position, status);
            }

            switch (status) {
                // Releases the slot's P2P port when one is held and marks it -2 so later handlers
                // do not release it again, then stops preview and polling and shows status 5.
                case -37: {
                    int port = channel.getDevice().getPort();
                    if (port > 0) {
                        QvJniApi.deletePortByP2P(port);
                        channel.getDevice().setPort(-2);
                    }
                    presenter.switchPreview(position, false);
                    presenter.model().stopGettingStatus(position);
                    presenter.view().showStatus(position, 5);
                    break;
                }
                // Same shutdown as -37, but leaves the device port untouched.
                case -29: {
                    presenter.switchPreview(position, false);
                    presenter.model().stopGettingStatus(position);
                    presenter.view().showStatus(position, 5);
                    break;
                }
                // Counts down the wait set by reloadPreviews: with waitCount 3, three status-0
                // reports take it to 2, 1, then 0, and only that last report reopens the preview.
                case 0: {
                    if (channel.previewing) {
                        presenter.view().showStatus(position, 2);
                    }
                    // A live talk connection is dropped whenever the player drops back to 0.
                    if (channel.talkConnected) {
                        presenter.switchTalkDevice(position, false);
                    }
                    int resumeCount = channel.getWaitCount();
                    if (resumeCount > 0) {
                        channel.setWaitCount(resumeCount - 1);
                        if (channel.getWaitCount() == 0) {
                            presenter.switchPreview(position, true);
                        }
                    }
                    break;
                }
                // While a non-focused slot is connecting or buffering it gives up its talk
                // connection, so only the focused slot keeps talk.
                case 2:
                case 19: {
                    if (position != presenter.focusPosition && channel.talkConnected) {
                        presenter.switchTalkDevice(position, false);
                    }
                    break;
                }
                case 3: {
                    int port = channel.getDevice().getPort();
                    Logger.info("port = " + port);
                    // No port to release (none held, or -2: already released), so the slot is
                    // only stopped and marked as failed.
                    if (port <= 0) {
                        presenter.switchPreview(position, false);
                        presenter.view().showStatus(position, 3);
                        return;
                    }

                    // The port is released and marked -2 so a repeated 3 takes the early return
                    // above; P2P is brought up again if needed before all previews are reloaded.
                    QvJniApi.deletePortByP2P(port);
                    channel.getDevice().setPort(-2);
                    if (!P2pManager.getInstance().isInitialized()) {
                        P2pManager.getInstance().init();
                    }

                    // reloadPreviews stops every slot and sets a wait of 3, so each slot reopens
                    // only after three more status-0 reports.
                    DelayedRunner.runDelayed(1, presenter::reloadPreviews);
                    break;
                }
                case 4: {
                    // Once the focused slot is playing, talk is connected automatically if it is
                    // not already.
                    if (channel.previewing && position == presenter.focusPosition && !channel.talkConnected) {
                        presenter.switchTalkDevice(position, true);
                    }

                    // A device reported offline stops its preview even though the player says
                    // playing.
                    if (!DeviceManager.getInstance().isDeviceOnline(channel.getDevice().getCid())) {
                        presenter.switchPreview(position, false);
                    }
                    // playHandled limits onPlayComplete to once per preview start.
                    // switchPreview resets it on each start.
                    if (!channel.playHandled) {
                        channel.playHandled = true;
                        presenter.onPlayComplete(position);
                    }
                    break;
                }
                // On stop the view shows 5 and any talk connection on the slot is closed.
                case 5: {
                    presenter.view().showStatus(position, 5);
                    presenter.switchTalkDevice(position, false);
                    break;
                }

                default:
                    break;
            }
        }
    }

    public AlarmCallPresenter(PushContract.CallModel model, PushContract.CallView view) {
        super(model, view);
    }

    @Override
    public void initVideoSlot() {
        videoSlots.add(null);
        PreviewVideoPlayer.getInstance().setDeviceCallBack((position, cmd, data) -> onDeviceData(position, cmd, data));
    }

    /**
     * Handles data the device pushes back on a slot; it ignores slots with no state or no device.
     */
    private void onDeviceData(int position, int cmd, byte[] data) {
        // Command 8 is handled silently and not logged.
        if (cmd != 8) {
            Logger.info("Transparent Receive: " + position + " cmd: " + cmd + " data: " + Arrays.toString(data));
        }
        ChannelPreviewState channelPreviewState = videoSlots.get(position);
        if (null == channelPreviewState) {
            return;
        }

        if (channelPreviewState.getDevice() == null) {
            return;
        }

        switch (cmd) {
            case 1:
                // The ring stops before parsing, so even data that fails to parse silences it.
                stopRing();
                int parseResult = TransparentDataBuilder.parseCallState(data);
                if (parseResult < 0) {
                    break;
                }
                // Any parsed call state ends the preview; results 0 and 1 also put status 100 or
                // 103 on the view, other values show nothing extra.
                switchPreview(position, false);

                switch (parseResult) {
                    case 0:
                        view().showStatus(position, 100);
                        break;
                    case 1:
                        view().showStatus(position, 103);
                        break;
                    default:
                        break;
                }

                break;
            case 8:
            default:
                break;
            // A first byte of 0 stops the ring, requests talk and toggles listening on the focused
            // slot, the same steps onPlayComplete takes for a known alarm.
            case 15:
                if (data[0] == 0) {
                    stopRing();
                    setTalkEnabled(true);
                    toggleListening();
                }
                break;
        }
    }

    @Override
    public void startAutoRefuse() {
        // 到时间自动拒接
        EventBus.getDefault().register(this);
        Observable.timer(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Keeping the disposable lets stopAlerts cancel the timer when the call is
                        // accepted or refused first.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(Object object) {
                        Logger.info("auto refuse");
                        refuseCall();
                    }
                });
    }

    @Override
    public void showAlarm(AlarmMessageInfo info, boolean autoAccept) {
        alarmInfo = info;
        view().initCallView();
        // Auto accept skips ring and vibration and goes straight to the talking view. Otherwise
        // ring and vibration each follow their own setting.
        if (autoAccept) {
            stopAlerts();
            view().showTalkingView();
        } else {
            if (AppConfig.getInstance().isNotificationSound()) {
                playDefaultRing();
            }
            if (AppConfig.getInstance().isVibration()) {
                startVibrate();
            }
        }
    }

    @Override
    public void acceptCall() {
        Logger.info("accept");

        stopAlerts();
        model().saveAlarmMessage(alarmInfo);
        view().showTalkingView();
    }

    @Override
    public void refuseCall() {
        Logger.info("refuse");
        stopAlerts();
        if (hasView()) {
            view().closeView();
        }
    }

    @Override
    public void stopAlerts() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
        stopRing();
        stopVibrate();
    }

    @Override
    public void detachView() {
        super.detachView();
        stopRing();
        EventBus.getDefault().unregister(this);
    }

    // <editor-fold desc="铃声">
    private void playDefaultRing() {
        playRing(false);
    }

    private void playAssetRing() {
        playRing(true);
    }

    /**
     * Plays a looping ring either from the bundled asset or from the system default ringtone.
     */
    private void playRing(boolean isAsset) {
        // Set through setPhoneCalling. While true, no ring is started and only a toast is shown.
        if (phoneCalling) {
            if (hasView()) {
                view().showToast(R.string.key_is_phone_calling);
            }
            return;
        }

        // Any earlier player is released first, so only one MediaPlayer exists at a time.
        stopRing();
        try {
            mediaPlayer = new MediaPlayer();
            if (isAsset) {
                // An asset needs its offset and length because it sits inside the packaged file;
                // the descriptor can be closed once the data source is set.
                AssetFileDescriptor afd = view().getContext().getAssets().openFd("ring/dududu.mp3");
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                mediaPlayer.setDataSource(App.getContext(), alert);
            }
            // The ring stream and looping must be set before the synchronous prepare, which must
            // finish before start.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * stop and release free the native player; clearing the field lets the next playRing or
     * stopRing see nothing is playing.
     */
    private void stopRing() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // <editor-fold desc="震动">
    private void startVibrate() {
        // Cancels any running pattern and starts a repeating one with alarm audio attributes.
        stopVibrate();
        vibrator = (Vibrator) App.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Entries alternate off and on in milliseconds starting with a wait: 100 off, 1000 on, 100
        // off, 1000 on.
        long[] pattern = {100, 1000, 100, 1000};   // 停止 开启 停止 开启
        if (vibrator != null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            // Repeat index 2 loops from the third entry, so after the first pass it repeats 100
            // off, 1000 on until cancel.
            vibrator.vibrate(pattern, 2, audioAttributes);
        }
    }

    /**
     * Cancels and drops the vibrator so a later stopVibrate does nothing.
     */
    private void stopVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    // </editor-fold>

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(AlarmMessageInfo msg) {
        Logger.info("onMessageReceive: " + msg.toString());
        // A call answered event for the same device tells the view it was answered elsewhere and
        // closes the call.
        if ((msg.getAlarmEvent() == AlarmMessageInfo.ALARM_TYPE_CALL_RECEIVED || msg.getAlarmEvent() == AlarmMessageInfo.ALARM_TYPE_INDOOR_CALL_RECEIVED)
                && msg.getCid().equals(alarmInfo.getCid())) {
            view().onCallAnsweredElsewhere();
            refuseCall();
        } else if (msg.getAlarmEvent() == AlarmMessageInfo.ALARM_TYPE_INDOOR_CALL
                && msg.getCid().equals(alarmInfo.getCid())
                && msg.getState() == 1) {
            view().showToast(R.string.key_indoor_call_hang_up);
            refuseCall();
        }
    }

    @Override
    public void showVideo(int position, Device device, MyGLSurfaceView glSurfaceView) {
        Logger.info("createView:" + device.getCid());
        ChannelPreviewState channel = videoSlots.get(position);
        // A new slot creates its player view once; an existing slot keeps its view and only stops
        // the old preview before swapping the device.
        if (channel == null) {
            channel = new ChannelPreviewState();
            channel.setDevice(device);
            channel.position = position;
            channel.setSurfaceView(glSurfaceView);
            PreviewVideoPlayer.getInstance().createVideoView(glSurfaceView,
                    channel.position, QvPlayParams.PLAYTYPEOFCOMMON);
        } else {
            switchPreview(position, false);
            channel.setDevice(device);
        }

        // The slot must already exist in the list, since set replaces and does not append.
        videoSlots.set(channel.position, channel);
        switchPreview(position, true);
        model().startGettingStatus(statusHandler, channel.position);
    }

    /**
     * True only when the slot exists and has a device; every switch method checks it first.
     */
    private boolean isDeviceReady(int position) {//只判断设备是否存在且可用
        boolean ready = true;
        if (videoSlots.get(position) == null
                || videoSlots.get(position).getDevice() == null) {
            ready = false;
        }
        if (!ready) {
            Logger.error("checkDevice fail!");
        }
        return ready;
    }

    /**
     * Opens or stops a slot's preview, showing -101 or -100 first and then any failure status.
     */
    private void switchPreview(int position, boolean isOpen) {
        if (isDeviceReady(position)) {
            Logger.info("previewSwitch: position = " + position + "  " + isOpen);
            ChannelPreviewState channel = videoSlots.get(position);
            Device device = channel.getDevice();
            // Repeated calls with the same target are ignored. previewing is updated before the
            // branches, so the nested switchPreview(position, false) calls below take the stop
            // path instead of returning here.
            if (channel.previewing == isOpen) {
                Logger.info("playing...");
                return;
            }
            channel.previewing = isOpen;
            // fpsReceived is cleared on every switch, so a new preview starts without a frame
            // reported.
            channel.fpsReceived = false;

            if (hasView()) {
                view().showStatus(position, isOpen ? -101 : -100);
            }
            if (isOpen) {
                // An online device must have ability bit 0 and preview permission; missing either
                // shows 105 or 106 and stops again.
                if (DeviceManager.getInstance().isDeviceOnline(device.getCid())) {
                    if (!device.getDeviceAbility().isAbilityBit00()) {
                        view().showStatus(position, 105);
                        switchPreview(position, false);
                        Logger.info("no ability preview");
                        return;
                    } else if (!device.getDevicePermissionInfo().canPreview()) {
                        view().showStatus(position, 106);
                        switchPreview(position, false);
                        return;
                    }
                    // Polling restarts before the wait check so status-0 reports keep arriving to
                    // count the wait down; playback itself waits for the case 0 countdown.
                    model().startGettingStatus(statusHandler, channel.position);
                    if (channel.getWaitCount() > 0) {
                        Logger.info("wait device resume");
                        return;
                    }
                    Logger.info("start play");

                    // Any negative result stops the preview; only -1 also shows -29 and a retry.
                    int ret = model().startPlayback(position, channel);
                    Logger.info("start play ret: " + ret);
                    if (ret < 0) {
                        if (ret == -1) {
                            view().showStatus(position, -29);
                            view().showRetry(channel.position);
                        }
                        switchPreview(position, false);
                    }
                    // Cleared after each start attempt so the next status 4 runs onPlayComplete
                    // once.
                    channel.playHandled = false;
                } else {
                    // An offline device is stopped at once; a retry is offered only for devices
                    // not shared from another account.
                    switchPreview(position, false);
                    if (!device.isFromSharedDevice()) {
                        view().showRetry(channel.position);
                    }
                }
            } else {
                // Stop order: end voice sending, close the talk connection, clear
                // channelSwitching, then stop playback.
                sendTalkData(position, false);
                switchTalkDevice(position, false);
                channel.channelSwitching = false;
                model().stopPlaying(channel.position);
            }
        }
    }

    /**
     * Opens or closes the talk connection through the model; a request matching the current state
     * does nothing.
     */
    private void switchTalkDevice(int position, boolean isOpen) {
        Logger.info("talkSwitch: " + position + "  " + isOpen);
        if (!isDeviceReady(position)) {
            return;
        }
        ChannelPreviewState channel = videoSlots.get(position);
        if (channel.talkConnected == isOpen) {
            return;
        }
        Device device = channel.getDevice();

        // talkConnected changes only when the callback runs, so repeated calls before then still pass the
        // check above.
        model().setTalking(isOpen, device, (isTalk) -> setTalkState(channel, isOpen, isTalk));
    }

    /**
     * Records the requested state when the model calls back; the flag reflects the request,
     * whatever the callback value.
     */
    private static void setTalkState(ChannelPreviewState channel, boolean isOpen, Boolean isTalk) {
        channel.talkConnected = isOpen;
    }

    /**
     * Returns the player's state for a ready slot, or -1 when the slot or device is missing.
     */
    private int getPlayerState(int position) {
        if (isDeviceReady(position)) {
            return PreviewVideoPlayer.getInstance().getPlayerState(position);
        } else {
            return -1;
        }
    }

    /**
     * Requires a ready slot whose player state is 4, the playing state in the handler's log.
     */
    private boolean isPreviewing(int position) {
        boolean preview = true;
        if (videoSlots.get(position) == null
                || videoSlots.get(position).getDevice() == null
                || getPlayerState(position) != 4) {
            preview = false;
        }

        if (!preview) {
            Logger.error("checkDevicePreview fail!");
        }
        return preview;
    }

    /* 对讲 */
    @Override
    public void setTalkEnabled(boolean isTalk) {
        if (!isPreviewing(focusPosition)) {
            // 非预览状态
            return;
        }
        if (phoneCalling && isTalk) {
            Logger.info("手机正在通话中，不能打开对讲");
            if (hasView()) {
                view().showToast(R.string.key_is_phone_calling);
            }
            return;
        }
        sendTalkData(focusPosition, isTalk);
    }

    /**
     * Connects talk if needed and starts or stops sending voice, updating talkEnabled and the
     * view.
     */
    public void sendTalkData(int position, boolean isTalk) {
        Logger.info("talkDataSend: " + position + "  " + isTalk);
        if (!isDeviceReady(position)) {
            return;
        }
        ChannelPreviewState channel = videoSlots.get(position);
        Device device = channel.getDevice();
        String talkAddr = DeviceManager.getInstance().buildIndoorTalkUrl(device);

        if (isTalk) {
            // A talk state other than 4 triggers a connect, which completes later through the
            // model callback.
            int talkState = AudioPlayerManager.getInstance().getTalkStatus(talkAddr);
            Logger.info("talk connect state: " + talkState);
            if (talkState != 4) {
                switchTalkDevice(position, true); // 连接
            }
            // If the player is not playing the request ends with talkEnabled false and nothing
            // sent.
            if (getPlayerState(position) != 4) {
                Logger.info("not playing");
                talkEnabled = false;
                return;
            }
        }

        // For talk modes other than 1, listening is turned off while voice is sent and turned back
        // on at stop only if trackRestore is set; mode 1 sends voice without touching listening.
        if (channel.getDevice().getTalkMode() != 1) {
            if (isTalk) {
                switchTrack(position, false);
                AudioPlayerManager.getInstance().startSendVoice(talkAddr);
            } else {
                if (channel.trackRestore) {
                    switchTrack(position, true);
                }
                AudioPlayerManager.getInstance().stopSendVoice();
            }
        } else {
            if (isTalk) {
                AudioPlayerManager.getInstance().startSendVoice(talkAddr); // 打开通话
            } else {
                AudioPlayerManager.getInstance().stopSendVoice();
            }
        }
        // Reached only when voice sending was started or stopped; the view refreshes only while
        // the player is still playing.
        talkEnabled = isTalk;
        if (getPlayerState(position) == 4 && hasView()) {
            view().refreshTalkState();
            view().showTalking(isTalk);
        }
    }

    @Override
    public void toggleListening() {
        if (!isPreviewing(focusPosition)) {
            return;
        }
        if (phoneCalling) {
            if (hasView()) {
                view().showToast(R.string.key_is_phone_calling);
            }
            return;
        }
        ChannelPreviewState channel = videoSlots.get(focusPosition);
        if (channel.getDevice().getTalkMode() != 1) {
            if (talkEnabled) {
                // 通话状态
                return;
            }
        }
        // trackRestore keeps the requested listening state, which sendTalkData uses to decide
        // whether to restore listening after talk.
        channel.trackRestore = !channel.trackOn;
        switchTrack(focusPosition, channel.trackRestore);
    }


    /**
     * Asks the model to switch listening; opening is refused during a phone call, closing always
     * goes through.
     */
    public void switchTrack(int position, boolean isOpen) {
        Logger.info("trackSwitch: " + position + "  " + isOpen);
        if (!isDeviceReady(position)) {
            return;
        }
        if (phoneCalling && isOpen) {
            Logger.info("手机正在通话中，不能打开监听");
            return;
        }
        ChannelPreviewState channel = videoSlots.get(position);
        model().setListening(isOpen, channel, isSucceed -> onTrackChanged(channel, isSucceed));
    }

    /**
     * trackOn follows the model's reported result, not the request, so the view shows the actual
     * listening state.
     */
    private void onTrackChanged(ChannelPreviewState channel, Boolean isOn) {
        Logger.info("onTrackSwitch: " + isOn);
        channel.trackOn = isOn;
        if (hasView()) {
            view().showTrackState(isOn);
        }
    }

    /**
     * Runs once per preview start when the slot first reports playing: without an alarm it rings
     * from the asset, otherwise it opens talk and listening.
     */
    private void onPlayComplete(int position) {
        if (alarmInfo == null) {
            playAssetRing();
        } else {
            setTalkEnabled(true);
            toggleListening();
        }
        Logger.info("onPlayComplete: " + position);
        ChannelPreviewState channel = videoSlots.get(position);
        int playState = getPlayerState(position);
        if (channel == null || playState != 4) {
            return;
        }
        // A device that is not shared, has ability bit 20 and still uses the default password has
        // its preview stopped and the view asks for a new password.
        if (!channel.getDevice().isFromSharedDevice()
                && channel.getDevice().getDeviceAbility().isAbilityBit20()
                && channel.getDevice().getDefaultOutAuthcode().equals(channel.getDevice().getPassword())) { //需要强制修改 且 密码还是默认密码
            Logger.info("modify default password");
            switchPreview(position, false);
            stopRing();
            view().showModifyPassword(channel.getDevice());
        }
    }

    /**
     * Stops every filled slot and sets a wait of 3, so each restarts only after three status-0
     * reports in the handler.
     */
    public void reloadPreviews() {
        Logger.info("rePreview");
        for (int i = 0; i < videoSlots.size(); i++) {
            ChannelPreviewState channel = videoSlots.get(i);
            if (channel != null) {
                switchPreview(i, false);
                channel.setWaitCount(3);
            }
        }
    }

    /**
     * 全部预览/停止预览
     */
    @Override
    public void switchAllPreviews(boolean open) {
        Logger.info("previewAllSwitch: open: " + open);
        for (int i = 0; i < videoSlots.size(); i++) {
            ChannelPreviewState item = videoSlots.get(i);
            if (item != null) {
                switchPreview(i, open);
            }
        }

        if (!open) {
            model().stopAllGettingStatus();
        }
    }

    // </editor-fold>

    // <editor-fold desc="修改默认密码方法">
    @Override
    public void submitPassword(int position, String password) {
        // Progress is shown before the slot check, so an empty slot returns with progress still
        // showing.
        view().showProgress();

        ChannelPreviewState channel = videoSlots.get(position);
        if (channel == null) {
            return;
        }

        Device device = channel.getDevice();
        DeviceAddInfo deviceAddInfo = new DeviceAddInfo(device.getCid(), password, device.getDeviceName());
        DeviceManager.getInstance().bindDeviceWithRetry(deviceAddInfo, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>(viewContext, this, true) {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        switchPreview(position, true);
                    }

                    @Override
                    public void onError(EmitterUtils.ExtError error) {
                        super.onError(error);
                        switchPreview(position, false);
                    }
                });

    }
    // </editor-fold>

    @Override
    public boolean isTalking() {
        return talkEnabled;
    }

    @Override
    public int getPreviewTimeout() {
        return AppConfig.getInstance().getAdpt();
    }

    @Override
    public void setPhoneCalling(boolean calling) {
        // Setting it true stops listening, talk and ring at once.
        this.phoneCalling = calling;
        if (calling) {
            switchTrack(focusPosition, false);
            setTalkEnabled(false);
            stopRing();
        }
    }
}
