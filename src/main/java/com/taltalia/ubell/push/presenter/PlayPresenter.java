/*
 * Implements the call screen's model on top of the shared preview player. It starts and stops
 * video per channel, refreshes an expired device password before playing, polls player state for
 * the view, and switches talk and listen audio. Starts and stops go through one single-thread
 * executor, so they run in submission order, and a start waits there until the device has a port.
 * Status polling runs one loop per channel on a cached pool, guarded by statusActive. Listen
 * changes run on their own single thread and report back through PlayerHandler; talk changes run
 * under the object lock on the caller's thread.
 */
package com.taltalia.ubell.push.presenter;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.core.QvUserAuthCore;
import com.taltalia.common.util.DateUtils;
import com.taltalia.common.util.DelayedRunner;
import com.taltalia.common.util.Logger;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.qvplayer.audio.AudioPlayerManager;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvplayer.video.PreviewVideoPlayer;
import com.taltalia.ubell.publico.base.SimpleObserver;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.push.PushHelper;
import com.taltalia.ubell.push.contract.PushContract;
import com.taltalia.ubell.push.entity.AlarmMessageInfo;
import com.taltalia.ubell.video.contract.PreviewContract;
import com.taltalia.ubell.video.model.ChannelPreviewState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 描述：播放器的Presenter
 */

public class PlayPresenter extends BaseModel implements PushContract.CallModel {

    private PreviewContract.ConnectTypeListener connectListener;
    /**
     * Written on the control thread by each listen task before it posts its result.
     */
    PreviewContract.ControlListener listenCallback;
    private ExecutorService cachedExecutor = Executors.newCachedThreadPool();
    /**
     * A stop queued behind a start waits until that start's port loop ends.
     */
    private ExecutorService playExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService controlExecutor = Executors.newSingleThreadExecutor();
    /**
     * One flag per channel, 0 to 3; a channel outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    private boolean[] statusActive = {false, false, false, false};
    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so the
     * presenter must be created on a thread that has one, such as the main thread.
     */
    PlayerHandler handler = new PlayerHandler(this);

    @Override
    public void saveAlarmMessage(AlarmMessageInfo alarmMsgInfo) {
        PushHelper.saveAlarmMessage(alarmMsgInfo);
    }
    private static void stopPlayer(int channel) {
        PreviewVideoPlayer.getInstance().stopPlay(channel);
    }

    @Override
    public void stopPlaying(int channel) {
        playExecutor.execute(() -> stopPlayer(channel));
    }

    /**
     * Carries the listen flag into setListening, which subclasses this class; the body that runs
     * there is that subclass's override of run.
     */
    class ListenTask implements Runnable {
        boolean listen;

        ListenTask(boolean listen) {
            this.listen = listen;
        }

        @Override
        public void run() {

        }
    }

    /**
     * 开启播放
     *
     * @param channel    通道特有的序号
     * @param playerInfo 播放信息
     */
    @Override
    public int startPlayback(int channel, ChannelPreviewState playerInfo) {
        Device deviceItem = playerInfo.getDevice();
        String password = deviceItem.getPassword();
        // A device with no password returns -1 without starting playback.
        if (password == null || password.length() == 0) {
            return -1;
        }
        String expiredStr = deviceItem.getPasswordExpired();
        long expiredDateTime = DateUtils.toTimestamp(expiredStr);
        // Milliseconds left before expiry; e.g. an expiry 5,000 ms in the past gives -5000 and
        // triggers a refresh.
        long delay = expiredDateTime - System.currentTimeMillis();
        Logger.info("expired time: " + delay);

        if (delay < 0) {
            Logger.error("password is expired");

            // If no result arrives within 20 s, onError stops the channel.
            Observable.create(emitter -> fetchDynamicPassword(deviceItem, emitter))
                    .timeout(20, TimeUnit.SECONDS)
                    .subscribe(new SimpleObserver() {
                        @Override
                        public void onNext(Object o) {
                            onPasswordRefresh((Integer) o);
                        }

                        public void onPasswordRefresh(Integer result) {
                            // Playback starts once the fetch emits, with the device fields already
                            // updated.
                            startPlayTask(channel, playerInfo);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            Logger.error("time out");
                            stopPlaying(channel);
                        }
                    });
        } else {
            startPlayTask(channel, playerInfo);

        }
        // A return of 0 means the request was accepted, not that video is playing; both paths
        // start asynchronously.
        return 0;
    }

    /**
     * 拉取动态密码
     *
     * @param target  设备信息
     * @param emitter 发射器
     */
    private void fetchDynamicPassword(Device target, ObservableEmitter emitter) throws Exception {
        QvUserAuthCore.getInstance().getDevDynamicPwd(target.toQvDevice(), new QvUserAuthCore.DevDynamicPwdGetCallBack() {
            @Override
            public void onResult(QvDevice qvDevice) {
                // The new password, expiry, key and basedata are written into the same Device
                // object, so later calls see them.
                target.setPassword(qvDevice.getPassword());
                target.setPasswordExpired(qvDevice.getPwdExpiredTime() + "");
                target.setDataEncodeKey(qvDevice.getDataEncodeKey());
                target.setTransparentBasedata(qvDevice.getTransparentBasedata());
                emitter.onNext(0);
                emitter.onComplete();
            }

            @Override
            public void onFail(int errorCode) {
                emitter.onNext(-1);
                emitter.onComplete();
            }
        });
    }

    /**
     * 提交播放任务
     */
    private void startPlayTask(int channel, ChannelPreviewState playerInfo) {
        Logger.info("startPlay: " + channel);
        // Runs on playExecutor, so it is ordered with the stopPlaying calls for every channel.
        playExecutor.execute(() -> getPortAndPlay(playerInfo, channel));
    }

    private void getPortAndPlay(ChannelPreviewState playerInfo, int channel) {
        int connectionMode;
        int cgiPort;
        int port;
        Device device = playerInfo.getDevice();
        Boolean getPortRet;

        Logger.info("get port start");
        // A null result stops retrying. A false result retries every 500 ms while previewing is
        // true. An interrupt returns without playing.
        do {
            getPortRet = com.taltalia.ubell.publico.config.DeviceManager.addPortForDevice(device, true);
            Logger.info("getPortRet = " + getPortRet);
            if (getPortRet == null) {
                Logger.info("port is null");
                break;
            } else if (getPortRet == false) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        } while (playerInfo.previewing && getPortRet.booleanValue() == false);

        //端口获取完
        cgiPort = device.getCgiPort();
        port = device.getPort();
        Logger.error("Port---------" + device.getCid() + "--->" + port);
        Logger.error("cgiPort---------" + device.getCid() + "--->" + cgiPort);
        connectionMode = QvJniApi.getDevConnMode(playerInfo.getDevice().getCid());
        Logger.error("连接设备方式---------" + " " + connectionMode);

        // If the preview was stopped during the port wait, this returns before connecting or
        // playing.
        if (!playerInfo.previewing) {
            Logger.info("return");
            return;
        }

        if (connectListener != null) {
            // The connect callback is posted through DelayedRunner instead of running on the play
            // thread.
            DelayedRunner.postDelayed(0, () -> connectDevice(connectionMode));
        }


        // Model 1 uses stream 1 when the connection mode is 3 and stream 2 otherwise; every other
        // model uses stream 2.
        if (device.getDeviceModel() != 1) {
            device.setPreviewStream(2);
        } else {
            device.setPreviewStream(connectionMode == 3 ? 1 : 2);
        }

        String playUrl = DeviceManager.getInstance().buildIndoorPreviewUrl(device);
        String key = device.getDataEncodeKey();
        Logger.info("key is empty: " + TextUtils.isEmpty(key));
        // Without a data encode key the video is not started.
        if (TextUtils.isEmpty(key)) {
            Logger.error("data encode key is null!");
            return;
        }

        PreviewVideoPlayer.getInstance().startPlayVideo(channel, playUrl, key);
    }

    private void connectDevice(int connectionMode) {
        connectListener.onConnect(connectionMode);
    }

    @Override
    public void startGettingStatus(Handler handler, int channel) {
        // A second call for a channel that is already polling returns, so each channel has at most
        // one loop.
        if (statusActive[channel]) {
            return;
        }
        statusActive[channel] = true;
        cachedExecutor.execute(() -> pollPlayerStatus(channel, handler));
    }

    private void pollPlayerStatus(int channel, Handler handler) {
        // The flag is read once per pass, so after stopGettingStatus the loop may send one more
        // message before it ends.
        while (statusActive[channel]) {
            int playerState = PreviewVideoPlayer.getInstance().getPlayerState(channel);
            int rate = 0;

            // The bit rate is read only for a positive player state; otherwise arg2 is 0. The cast
            // drops its fraction.
            if (playerState > 0) {
                rate = (int) PreviewVideoPlayer.getInstance().getPlayerRate(channel);//获取码率
            }

            // The sleep comes before the send, so the first update reaches the handler about 500
            // ms after polling starts, reporting a state read half a second earlier.
            SystemClock.sleep(500);
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = playerState;
            msg.arg2 = rate;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void stopGettingStatus(int channel) {
        Logger.info("stopGettingStatus: " + channel);
        // Only clears the flag; the loop ends on its next check.
        statusActive[channel] = false;
    }

    @Override
    public void stopAllGettingStatus() {
        Arrays.fill(statusActive, false);
    }

    @Override
    public void setTalking(boolean talking, Device device, final PreviewContract.ControlListener callback) {
        // The lock makes concurrent talk toggles run one after another.
        synchronized (this) {
            // A null device returns without calling back.
            if (device == null) {
                return;
            }

            String url = DeviceManager.getInstance().buildIndoorTalkUrl(device);
            if (talking) {
                AudioPlayerManager.getInstance().startTalking(url, device.getDataEncodeKey());
            } else {
                AudioPlayerManager.getInstance().stopTalking(url);
            }
            // The callback runs on the caller's thread, inside the lock.
            callback.onControl(talking);
        }
    }

    @Override
    public void setListening(boolean listening, ChannelPreviewState state, final PreviewContract.ControlListener callback) {
        controlExecutor.execute(new ListenTask(listening) {
            @Override
            public void run() {
                listenCallback = callback;
                if (listen) {
                    // The loop below polls once a second for up to 15 s; e.g. if state 4 is
                    // reached after 3 s, three sleeps run. Listening starts after the wait whether
                    // or not state 4 was reached.
                    int playStatus = PreviewVideoPlayer.getInstance().getPlayerState(state.position);

                    // 最多等待15秒直到播放状态为4
                    for (int timeout = 0; playStatus != 4 && timeout < 15; timeout++) {
                        SystemClock.sleep(1000);
                        playStatus = PreviewVideoPlayer.getInstance().getPlayerState(state.position);
                    }

                    AudioPlayerManager.getInstance().startListening(state.position);
                } else {
                    AudioPlayerManager.getInstance().stopListening(state.position);
                }

                Message msg = Message.obtain();
                // The result travels as a boxed Boolean in obj, with what left at 0.
                msg.obj = listen;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the presenter from being
     * garbage-collected.
     */
    static class PlayerHandler extends Handler {
        private final WeakReference<PlayPresenter> presenterRef;

        private PlayerHandler(PlayPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayPresenter presenter = presenterRef.get();
            // Messages that arrive after the presenter has been collected are dropped.
            if (presenter != null) {
                // listenCallback is the callback from the most recent setListening call.
                presenter.listenCallback.onControl((boolean) msg.obj);
            }
        }
    }


}
