/*
 * Live preview control for up to four player channels. startPlayback checks the password expiry
 * against the wall clock, and if it has passed it first fetches a dynamic password through
 * QvUserAuthCore. It then queues a port wait and stream start on playExecutor. Status loops poll
 * the shared PreviewVideoPlayer and post state and rate to a caller's Handler, while listen
 * requests report back through StatusHandler. Talk is serialized on the model's monitor, and
 * device queries go out as transparent data with fixed command numbers.
 */
package com.taltalia.ubell.video.model;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.common.util.DateUtils;
import com.taltalia.common.util.DelayedRunner;
import com.taltalia.common.util.Logger;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.core.QvUserAuthCore;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.qvplayer.audio.AudioPlayerManager;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvplayer.video.PreviewVideoPlayer;
import com.taltalia.ubell.publico.base.SimpleObserver;
import com.taltalia.ubell.publico.connect.TransparentDataBuilder;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.video.contract.PreviewContract;
import com.taltalia.ubell.video.contract.PreviewContract.ConnectTypeListener;
import com.taltalia.ubell.video.contract.PreviewContract.ControlListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Live preview for up to four channels. The cached pool hosts one long-lived status loop per
 * channel. playExecutor orders starts and stops across all channels, and commandExecutor orders
 * talk commands.
 */
public class PreviewModel extends BaseModel implements PreviewContract.Model {
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    private ExecutorService playExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService commandExecutor = Executors.newSingleThreadExecutor();

    /**
     * Indexed by channel, so the channel must be 0 to 3.
     */
    private boolean[] statusRunning = new boolean[4];

    /**
     * Its no-argument Handler constructor ties it to the looper of the thread that builds the
     * model, and listen results are delivered there.
     */
    StatusHandler statusHandler = new StatusHandler(this);
    /**
     * Overwritten by each listen request on commandExecutor and read by StatusHandler on its
     * looper thread.
     */
    ControlListener controlCallback;
    /**
     * Optional. When it is null, openAndPlayVideo skips the connect-mode report.
     */
    private ConnectTypeListener connectTypeListener;

    /**
     * The weak reference lets the model be collected while messages are still queued; later
     * messages are then dropped. Every message, whatever its what, is passed to controlCallback
     * with obj cast to Boolean.
     */
    static class StatusHandler extends Handler {
        private final WeakReference<PreviewModel> modelRef;

        private StatusHandler(PreviewModel model) {
            this.modelRef = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PreviewModel model = modelRef.get();
            if (model != null) {
                switch (msg.what) {
                    default:
                }
                model.controlCallback.onControl((Boolean) msg.obj);
            }
        }
    }

    @Override
    public void stopChannel(final int channel) {
        // Runs on the same executor as starts, so a stop issued after a start runs after that open
        // finishes.
        playExecutor.execute(() -> PreviewModel.stopPlayer(channel));
    }

    private static void stopPlayer(int channel) {
        PreviewVideoPlayer.getInstance().stopPlay(channel);
    }

    @Override
    public int startPlayback(final int channel, ChannelPreviewState state) {
        Device device = state.getDevice();
        String password = device.getPassword();
        if (password == null || password.length() == 0) {
            return -1;
        }
        // Parsed with DateUtils and compared against System.currentTimeMillis, so the stored
        // expiry must be on that same millisecond scale.
        long expiredTime = DateUtils.parseMillis(state.getDevice().getPasswordExpired());
        long currentTime = System.currentTimeMillis();
        long remainTime = expiredTime - currentTime;
        Logger.debug("expired time: " + remainTime);
        // A negative remainder means expired. For example, an expiry 1,000 ms before now gives
        // -1000 and triggers a refresh.
        if (remainTime < 0) {
            Logger.error("password is expired");
            // Both refresh outcomes emit a value, so playback is attempted even after onFail (-1).
            // Only an error, such as no value within 20 s, stops the channel.
            Observable.create(
                    emitter -> this.fetchDynamicPassword(device, emitter)
            )
                    .timeout(20, TimeUnit.SECONDS)
                    .subscribe(new SimpleObserver() {
                        @Override
                        public void onNext(Object result) {
                            // fetchDynamicPassword only ever emits an Integer, so this cast
                            // matches what arrives.
                            handleResult((Integer)result);
                        }

                        public void handleResult(Integer retCode) {
                            startPlayInternal(channel, state);
                        }

                        // A timeout or other error queues a stop for the channel instead of a
                        // start.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Logger.error("time out");
                            stopChannel(channel);
                        }
                    });
        } else {
            startPlayInternal(channel, state);
        }
        // 0 means the start was requested or scheduled, not that video is playing.
        return 0;
    }

    /**
     * On success the device fields are overwritten before 0 is emitted, so startPlayInternal sees
     * the new password and key.
     */
    private void fetchDynamicPassword(Device device, ObservableEmitter emitter) throws Exception {
        QvUserAuthCore.getInstance().getDevDynamicPwd(device.toQvDevice(),
                new QvUserAuthCore.DevDynamicPwdGetCallBack() {
                    @Override
                    public void onResult(QvDevice qvDevice) {
                        device.setPassword(qvDevice.getPassword());
                        // The expiry is stored as the string form of the returned value, and that
                        // string is what startPlayback parses on the next start.
                        device.setPasswordExpired(qvDevice.getPwdExpiredTime() +"");
                        device.setDataEncodeKey(qvDevice.getDataEncodeKey());
                        device.setTransparentBasedata(qvDevice.getTransparentBasedata());

                        emitter.onNext(0);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFail(int i) {
                        // A failure still emits and completes, so the 20 s timeout does not fire
                        // and playback is still attempted.
                        emitter.onNext(-1);
                        emitter.onComplete();
                    }
                });
    }

    /**
     * Returns at once. The open waits behind any earlier start or stop on playExecutor.
     */
    private void startPlayInternal(final int channel, ChannelPreviewState state) {
        Logger.debug("startPlay: " + channel);
        playExecutor.execute(() -> this.openAndPlayVideo(state, channel));
    }

    private void openAndPlayVideo(ChannelPreviewState state, final int channel) {
        Device device = state.getDevice();

        Logger.debug("get port start");
        Boolean getPortRet;
        // Example trace: true on the first try with previewing set breaks with no sleep, and null
        // breaks at once whatever the flag.
        while (true) {
            getPortRet = com.taltalia.ubell.publico.config.DeviceManager.addPortForDevice(device, true);
            Logger.debug("getPortRet = " + getPortRet);
            if (getPortRet == null) {
                Logger.debug("port is null");
                break;
            }
            if (!getPortRet) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // state.previewing governs the wait here. Once it is cleared, the loop exits after the
            // current attempt.
            if (state.previewing) {
                if (getPortRet) {
                    break;
                }
            } else {
                break;
            }
        }

        int cgiPort = device.getCgiPort();
        int steamPort = device.getPort();
        Logger.error("Port---------" + device.getCid() + "--->" + steamPort);
        Logger.error("cgiPort---------" + device.getCid() + "--->" + cgiPort);
        int connectMode = QvJniApi.getDevConnMode(state.getDevice().getCid());
        Logger.error("连接设备方式--------- " + connectMode);

        // Rechecked because the channel may have been stopped while waiting for a port.
        if (!state.previewing) {
            Logger.debug("return");
            return;
        }
        if (connectTypeListener != null) {
            // Posted through DelayedRunner with zero delay instead of being called on this worker
            // thread.
            DelayedRunner.postDelayed(0, () -> notifyConnect(connectMode));
        }
        // Stream 1 is chosen only when the model is 1 and the connect mode is 3; every other case
        // uses 2. It is set before the URL is built from the device.
        if (device.getDeviceModel() != 1) {
            device.setPreviewStream(2);
        } else if (connectMode == 3) {
            device.setPreviewStream(1);
        } else {
            device.setPreviewStream(2);
        }
        String url = DeviceManager.getInstance().buildIndoorPreviewUrl(device);
        // The key is read after any refresh that fetchDynamicPassword wrote onto the device.
        String key = device.getDataEncodeKey();
        Logger.debug("key = " + key);
        // With an empty key, playback is skipped and nothing is reported.
        if (TextUtils.isEmpty(key)) {
            Logger.error("data encode key is null!");
            return;
        }

        // The channel index is also the player slot that stopChannel and the status loop use.
        PreviewVideoPlayer.getInstance().startPlayVideo(channel, url, key);
    }

    /**
     * Reads the listener field when the posted task runs, not the value checked before posting.
     */
    private void notifyConnect(int connectMode) {
        connectTypeListener.onConnect(connectMode);
    }

    @Override
    public void startGettingStatus(final Handler handler, final int channel) {
        // One poll loop per channel. A repeated call while that loop runs is ignored.
        if (statusRunning[channel]) {
            return;
        }
        // The flag is set before the loop is submitted, so a second call made right after still
        // sees it.
        statusRunning[channel] = true;
        // Each loop keeps the Handler passed here, not statusHandler, so status goes to the
        // caller's own handler.
        threadPool.execute(() -> this.pollStatus(channel, handler));
    }

    /**
     * Sends about every 500 ms: what the channel, arg1 the state, arg2 the rate truncated to int, or 0
     * unless state is above 0. After the flag clears, at most one more message follows.
     */
    private void pollStatus(int channel, Handler handler) {
        while (statusRunning[channel]) {
            int state = PreviewVideoPlayer.getInstance().getPlayerState(channel);
            int rate = 0;
            if (state > 0) {
                rate = (int) PreviewVideoPlayer.getInstance().getPlayerRate(channel);
            }
            // State and rate are sampled before the sleep, so each message reports values about
            // 500 ms old.
            SystemClock.sleep(500);
            Message msg = Message.obtain();
            msg.what = channel;
            msg.arg1 = state;
            msg.arg2 = rate;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void stopGettingStatus(int channel) {
        Logger.debug("stopGettingStatus: " + channel);
        statusRunning[channel] = false;
    }

    @Override
    public void stopAllStatus() {
        // Each loop ends after its current sleep.
        Arrays.fill(statusRunning, false);
    }

    @Override
    public void setTalking(boolean flag, Device device, ControlListener controlCallback) {
        // Serializes talk start and stop across threads. A null device returns without invoking
        // the callback.
        synchronized (this) {
            if (device == null) {
                return;
            }
            // The same talk URL is passed to both startTalking and stopTalking.
            String url = DeviceManager.getInstance().buildIndoorTalkUrl(device);
            if (flag) {
                // Starting also hands over the device's data encode key; stopping does not.
                AudioPlayerManager.getInstance().startTalking(url, device.getDataEncodeKey());
            } else {
                AudioPlayerManager.getInstance().stopTalking(url);
            }
            // Reports the requested flag, not a result from the audio call.
            controlCallback.onControl(flag);
        }
    }

    @Override
    public void setListening(boolean flag, ChannelPreviewState state, ControlListener controlListener) {
        // Listen requests run one after another on the executor. The result reaches the listener
        // through statusHandler on the main thread.
        commandExecutor.execute(new FlagRunnable(flag) {
            @Override
            public void run() {
                // The listener is stored on the model so StatusHandler can reach it, because the
                // message carries only the flag.
                controlCallback = controlListener;
                if (this.flag) {
                    int playStatus = PreviewVideoPlayer.getInstance().getPlayerState(state.position);
                    // 最多等待15秒直到播放状态为4
                    for (int timeout = 0; playStatus != 4 && timeout < 15; timeout++) {
                        SystemClock.sleep(1000);
                        playStatus = PreviewVideoPlayer.getInstance().getPlayerState(state.position);
                    }
                    AudioPlayerManager.getInstance().startListening(state.position);
                } else {
                    // Stopping skips the state wait and runs at once.
                    AudioPlayerManager.getInstance().stopListening(state.position);
                }
                Message msg = Message.obtain();
                // The requested flag is reported, not an outcome of the audio call.
                msg.obj = this.flag;
                statusHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void setFps(final int channel, int fpsMode) {
        // Each builder is paired with a fixed command number. Keep each pair together when
        // changing either.
        sendTransparentData(channel, 3, TransparentDataBuilder.buildSetFps(fpsMode));
    }

    @Override
    public void sendCommandTwo(final int channel) {
        sendTransparentData(channel, 2, TransparentDataBuilder.buildGetFps());
    }

    @Override
    public void sendCommandFive(final int channel) {
        sendTransparentData(channel, 5, TransparentDataBuilder.buildGetWorkState());
    }

    @Override
    public void sendCommandSix(final int channel) {
        sendTransparentData(channel, 6, TransparentDataBuilder.buildGetChannelsInfo());
    }

    /**
     * cmd, arg, isMorse and content all go into the payload, while the transparent command number
     * is always 4.
     */
    @Override
    public void sendTransparentCommand(final int channel, int cmd, int arg, boolean isMorse, String content) {
        sendTransparentData(channel, 4, TransparentDataBuilder.buildCommandParam(cmd, arg, isMorse,content));
    }

    @Override
    public void setDeviceFlag(Device dev, int flag) {
        // Same rule as in the playback model: only flag 1 sets switch flag 0, and the change is
        // then persisted through update.
        dev.setDeviceSwitchFlag0(flag == 1);
        dev.update();
    }

    @Override
    public Observable<Integer> checkUnlock(Device device, String password) {
        // Retries once from prepareConnection when the predicate accepts the error.
        return DeviceManager.prepareConnection(device)
                .flatMap(preparedDevice -> PreviewModel.verifyUnlockPassword(password, preparedDevice))
                .retry(1, DeviceManager.retryPredicate(device));
    }

    /**
     * Verifies against the device value the connection step emitted.
     */
    private static ObservableSource<Integer> verifyUnlockPassword(String password, Device device) throws Exception {
        return QvDeviceCore.getInstance().checkUnlockPassword(device.toQvDevice(), password);
    }

    @Override
    public void setConnectTypeListener(ConnectTypeListener listener) {
        this.connectTypeListener = listener;
    }

    /**
     * Logs the full payload as a byte list, then hands it to the player's transparentEx for that
     * channel.
     */
    private void sendTransparentData(int channel, int cmd, byte[] data) {
        Logger.debug("Transparent Send: " + channel + " cmd: " + cmd + " data: " + Arrays.toString(data));
        PreviewVideoPlayer.getInstance().transparentEx(channel, cmd, data);
    }

    /**
     * Carries the requested flag; setListening supplies the body.
     */
    abstract class FlagRunnable implements Runnable {
        /**
         * run reads this as this.flag, the value fixed when the request was queued.
         */
        boolean flag;

        FlagRunnable(boolean flag) {
            this.flag = flag;
        }
    }
}
