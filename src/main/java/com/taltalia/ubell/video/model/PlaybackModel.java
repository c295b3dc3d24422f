/*
 * Drives recorded-video playback for one device. initPlayer builds the player, and searchRecords
 * fetches a record list through the connection helpers and loads it into that player.
 * startPlayback calls DeviceManager.checkPasswordExpired, and only on code 0 does it queue a port
 * wait and play on the executor. The volatile started flag links callers with that executor work,
 * so stopPlayback and isPlaying react at once while the real stop waits its turn. Picture
 * downloads repeat the check and port wait inside an Rx chain.
 */
package com.taltalia.ubell.video.model;

import android.text.TextUtils;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.common.util.FileUtils;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.RxUtils;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.qvnet.device.MediaFileDownloader;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvplayer.publico.data.QvPlayParams;
import com.taltalia.qvplayer.publico.entity.QvDateTime;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.publico.config.AppConfig;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceOsdInfo;
import com.taltalia.ubell.video.contract.PlaybackContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Model for playback of one device's recordings. Opening and stopping the player both run on
 * the single-thread executor, so they execute in the order they were submitted.
 */
public class PlaybackModel extends BaseModel implements PlaybackContract.Model {
    /**
     * Built anew on each initPlayer call from the device's cid, password and key. Before each
     * play, openAndPlay copies the current password, key and stream port onto it.
     */
    private QvPlayerCore player;
    private Device device;
    /**
     * Lives until onDestroy shuts it down. After that, ExecutorService rejects any further execute
     * call.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Session flag. It is written on the caller's thread and read by the port-wait loop on the
     * executor. Clearing it makes a pending wait give up.
     */
    private volatile boolean started = false;
    private long lastSeekTime = -1;

    @Override
    public void initPlayer(Device device, MyGLSurfaceView glSurfaceView, QvPlayerCore.DeviceCallBackImp view) {
        this.device = device;
        // The player is built from the device's credentials here. Every other method assumes
        // initPlayer has already run.
        player = new QvPlayerCore(device.getCid(), device.getPassword(), device.getDataEncodeKey());
        player.setPlayView(glSurfaceView, QvPlayParams.PLAYTYPEOFCOMMON);
        // Player events go straight to the given callback and never pass through this model.
        player.setDeviceCallBack(view);
    }

    @Override
    public Observable<QvSearchMedia> searchRecords(QvSearchParam param) {
        // retry(1, ...) resubscribes once, starting again from prepareConnection, when the
        // predicate accepts the error. Each search result also becomes the player's playback list.
        return DeviceManager.prepareConnection(this.device)
                .flatMap(device -> PlaybackModel.queryRecords(param, device))
                .retry(1, DeviceManager.retryPredicate(this.device))
                .doOnNext(this::applyPlaybackList);

    }

    /**
     * Queries the device value that the connection step emitted, not the stored device field.
     */
    private static ObservableSource<QvSearchMedia> queryRecords(QvSearchParam param, Device device) throws Exception {
        return QvDeviceCore.getInstance().getRecord(device.toQvDevice(), param);
    }

    /**
     * Runs in doOnNext, so the list is loaded before the subscriber sees the result. An exception
     * here turns into an error in the chain.
     */
    private void applyPlaybackList(QvSearchMedia result) throws Exception {
        player.setPlaybackList(result);
    }

    @Override
    public void setPlaybackList(QvSearchMedia info) {
        player.setPlaybackList(info);
    }

    @Override
    public int startPlayback(long time) {
        // Starts a session only when none is active. A repeated call while started returns 0 and
        // starts nothing.
        if (started) {
            return 0;
        }
        started = true;
        return connectAndPlay(time);
    }

    @Override
    public void stopPlayback() {
        // Acts only on an active session. The flag is cleared first so the port wait in
        // openAndPlay stops waiting, and stopPlay queues behind any pending open.
        if (!started) {
            return;
        }
        started = false;
        executor.execute(this::stopPlayer);
    }

    private void stopPlayer() {
        player.stopPlay();
    }

    /**
     * Returns -1 at once for a null or empty password. Otherwise it returns 0, which means the
     * check was requested, not that playback began.
     */
    public int connectAndPlay(long time) {
        String password = device.getPassword();
        if (password == null || password.length() == 0) {
            return -1;
        }
        // The requested time is captured here, so the later callback starts play at the moment
        // first asked for.
        DeviceManager.getInstance().checkPasswordExpired(device,
                retCode -> this.onPortReady(time, retCode));
        return 0;
    }

    /**
     * Only retCode 0 continues. Any other code ends the session through stopPlayback, which
     * clears the flag and stops the player.
     */
    private void onPortReady(long time, int retCode) {
        if (retCode == 0) {
            startPlayAsync(time);
        } else {
            stopPlayback();
        }
    }

    /**
     * Only queues the open. The caller returns before any port is requested.
     */
    private void startPlayAsync(long time) {
        Logger.debug("startPlay");
        executor.execute(() -> this.openAndPlay(time));
    }

    /**
     * A null port result stops waiting at once. False sleeps 500 ms and retries while the session
     * is active. True ends the wait. An interrupt returns without playing.
     */
    private void openAndPlay(long time) {
        Logger.debug("get port start");
        Boolean getPortRet;
        // Example trace while the session stays active: results false, false, true give two 500 ms
        // sleeps and then exit with a port after about one second.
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
            // The flag is read after the sleep, so a stop made during the sleep ends the wait on
            // this pass even without a port.
            if (started) {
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
        int connectMode = QvJniApi.getDevConnMode(device.getCid());
        Logger.error("连接设备方式--------- " + connectMode);
        // Rechecked because the session may have ended while waiting. A null port result also
        // reaches this point, so play uses whatever port the device holds.
        if (started) {
            //播放
            player.setDataEncodeKey(device.getDataEncodeKey());
            player.setPassword(device.getPassword());
            player.setSteamPort(steamPort);
            // The requested time is wrapped the same way seekTo wraps its target.
            player.startPlay(new QvDateTime(time));
        } else {
            Logger.debug("return");
        }
    }

    /**
     * Toggles audio on the player directly, with no check of the session flag.
     */
    @Override
    public void setListening(boolean listen) {
        if (listen) {
            player.startListen();
        } else {
            player.stopListen();
        }
    }

    @Override
    public void setRecording(boolean record, DeviceOsdInfo osdInfo) {
        if (record) {
            // The file name comes from the player's current playback time, not the wall clock.
            String path = DeviceManager.buildVideoFileName(getCurrentTime().parseTime(), osdInfo);
            player.startRecordVideo(path);
        } else {
            // Stopping needs no OSD info, so the argument is not used in this branch.
            player.stopRecordVideo();
        }
    }

    @Override
    public void takeSnapshot(DeviceOsdInfo osdInfo) {
        // Named like recordings, from the playback position rather than the wall clock.
        String filePath = DeviceManager.buildPhotoFileName(getCurrentTime().parseTime(), osdInfo);
        player.snapShot(filePath);
    }

    @Override
    public boolean isPlaying() {
        // Between stopPlayback clearing the flag and the queued stopPlay running, this already
        // reports false.
        return started && !player.isStop();
    }

    @Override
    public boolean isListening() {
        return player.isListening();
    }

    @Override
    public boolean isRecording() {
        return player.isRecording();
    }

    /**
     * Pauses the player only. started stays set, so isPlaying then depends on the player's isStop.
     */
    @Override
    public void pausePlayback() {
        player.pausePlaybackVideo();
    }

    @Override
    public int getPlaybackState() {
        // Returns the player's state code unchanged.
        return player.getPlayerState();
    }

    @Override
    public void seekTo(long time) {
        // Seeks the player directly, with no check of the session flag.
        player.seekPlayTime(new QvDateTime(time));
        lastSeekTime = time;
    }

    @Override
    public QvDateTime getCurrentTime() {
        return player.getCurrentPlayTime();
    }

    @Override
    public Observable<File> downloadPicture(QvMediaFile file) {
        // The describe text is appended only when non-empty. For example, an empty describe gives
        // "<time>.jpg" and "A" gives "<time>_A.jpg".
        String fileName = (TextUtils.isEmpty(file.getDescribe()) ?
                DeviceManager.parseFileTime(file.getFileName()) :
                DeviceManager.parseFileTime(file.getFileName()) + "_" + file.getDescribe()
        ) + ".jpg";
        Logger.debug("file name = " + fileName);
        // The chosen name is stored on the media file before the downloader is built from that
        // same object.
        file.setSaveFileName(fileName);
        // The name is appended to recordPath with no separator added, so recordPath is expected to
        // end in one.
        String savePath = AppConfig.recordPath + fileName;
        File savedFile = new File(savePath);
        // An existing file counts only when it is longer than 1 byte. A 0 or 1 byte file is
        // downloaded again.
        if (savedFile.exists()) {
            long size = savedFile.length();
            Logger.debug("file size : " + savedFile.length());
            if (size > 1) {
                Logger.debug("file exist");
                // A usable cached file returns at once, with no password check, port wait or
                // download.
                return Observable.just(savedFile);
            }
        }

        // Steps run as password check, port wait, download, then verification. Everything
        // subscribes on io because checkPort blocks in sleep.
        return Observable
                .<Integer>create(emitter -> this.requestPort(emitter))
                .flatMap(port -> waitForPort(port))
                .flatMap(port -> downloadFile(file, port))
                .flatMap(result -> checkDownloadedFile(savePath, result))
                .subscribeOn(Schedulers.io());

    }

    /**
     * Emits nothing directly. notifyPortResult emits once the expiry check calls back, on whatever
     * thread that callback uses.
     */
    private void requestPort(ObservableEmitter<Integer> emitter) throws Exception {
        DeviceManager.getInstance().checkPasswordExpired(device,
                retCode -> notifyPortResult(emitter, retCode)
        );
    }

    /**
     * A nonzero code becomes an error through RxUtils and ends the chain. Code 0 emits once and
     * completes.
     */
    private static void notifyPortResult(ObservableEmitter<Integer> emitter, int retCode) {
        if (retCode != 0) {
            RxUtils.emitError(emitter, retCode);
            return;
        }
        emitter.onNext(0);
        emitter.onComplete();
    }

    /**
     * The incoming value is ignored, since this step is only reached after success.
     */
    private ObservableSource<Integer> waitForPort(Integer retCode) throws Exception {
        return Observable.create(emitter -> this.checkPort(emitter));
    }

    /**
     * This is the same wait as openAndPlay and is tied to the playback session flag. Without an
     * active session it exits after one attempt. Success is judged by a port above 0, not by the
     * loop result.
     */
    private void checkPort(ObservableEmitter<Integer> emitter) throws Exception {
        Logger.debug("get port start");
        Boolean getPortRet;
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
            if (started) {
                if (getPortRet) {
                    break;
                }
            } else {
                break;
            }
        }
        // A null result from addPortForDevice still succeeds here if the device already holds a
        // port above 0.
        if (device.getPort() <= 0) {
            Logger.error("get port fail");
            RxUtils.emitError(emitter, -1);
        } else {
            emitter.onNext(0);
            emitter.onComplete();
        }
    }

    /**
     * The previous step's value is ignored. The downloader gets the media file, the device as a
     * QvDevice and the record directory, and its code goes on to checkDownloadedFile.
     */
    private ObservableSource<Integer> downloadFile(QvMediaFile file, Integer retCode) throws Exception {
        return new MediaFileDownloader(file, device.toQvDevice(), AppConfig.recordPath).download();
    }

    /**
     * Result 0 succeeds only if the file exists and is over 1 byte; otherwise the error is "-1".
     * For a nonzero result, any partial file is deleted and the error message carries that code.
     */
    private static ObservableSource<File> checkDownloadedFile(String savePath, Integer result) throws Exception {
        if (result == 0) {
            File savedFile = new File(savePath);
            if (savedFile.exists() && savedFile.length() > 1) {
                return Observable.just(savedFile);
            } else {
                return Observable.error(new Throwable(String.valueOf(-1)));
            }
        }

        // For example, result 7 deletes any half-written file and fails with the message "7".
        File savedFile = new File(savePath);
        if (savedFile.exists()) {
            boolean deleted = savedFile.delete();
            Logger.debug("delete file ret = " + deleted);
        }
        return Observable.error(new Throwable(String.valueOf(result)));
    }

    @Override
    public void setDeviceFlag(Device device, int videoQuality) {
        // Flag 0 is set only for quality 1; any other value clears it. The change is then
        // persisted through update.
        device.setDeviceSwitchFlag0(videoQuality == 1);
        device.update();
    }

    @Override
    public int saveToAlbum(File dest) {
        // Returns 1 when a file of the same name is already in the album, with no copy made.
        // Returns 0 after a successful copy and -1 when the copy fails.
        File target = new File(SDKVariates.ALBUM_PATH + dest.getName());
        if (target.exists()) {
            return 1;
        }
        // The copy goes to the same album path the existence check used and keeps the source file
        // name.
        if (FileUtils.copyFile(dest.getAbsolutePath(), SDKVariates.ALBUM_PATH + dest.getName())) {
            return 0;
        }
        return -1;
    }

    /**
     * Drops what plays before a new search: the session ends and the last frame is cleared.
     */
    @Override
    public void reset() {
        stopPlayback();
        // The frame is cleared at once on the caller's thread, even though any queued stopPlay may
        // not have run yet.
        player.clearScreen();
    }

    @Override
    public void onDestroy() {
        // Tasks already queued (the stop on pause) still run; the thread then ends.
        executor.shutdown();
    }

    @Override
    public void clearScreen() {
        // Only clears the rendered frame.
        player.clearScreen();
    }
}
