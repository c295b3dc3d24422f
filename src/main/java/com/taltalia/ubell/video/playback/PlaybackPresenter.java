/*
 * Drives playback of a device's recorded files: it searches one day's records, filters the list by
 * record type, and either streams a video from a chosen time or downloads a picture. A video file
 * sets the time window (baseTime to endTime) and the start point currentTime, and seekTime moves
 * currentTime within that window. A 500 ms polling loop started by init reads the player state. It
 * moves the progress bar, stops at the end of the file, counts down restarts, and turns state
 * changes into view updates and retries. User actions go through setPlaying, which stops recording
 * and sound before it stops the stream.
 */
package com.taltalia.ubell.video.playback;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.common.util.DateUtils;
import com.taltalia.common.util.DelayedRunner;
import com.taltalia.common.util.Logger;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvplayer.publico.entity.QvDateTime;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.base.SimpleObserver;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.connect.P2pManager;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceOsdInfo;
import com.taltalia.ubell.video.contract.PlaybackContract;
import com.vimar.viewdoor.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlaybackPresenter extends com.qing.mvpart.mvp.MvpView<PlaybackContract.Model,
        PlaybackContract.View> implements PlaybackContract.Presenter {
    private Device device;
    private QvSearchParam searchParam;
    private QvSearchMedia searchResult;

    /**
     * Last player state the polling loop handled; starting at -1 lets the first polled state be
     * handled as a change.
     */
    private int lastStatus = -1;
    /**
     * Number of polling ticks left before playback is started again; each 500 ms tick counts down
     * by one, so 3 gives about 1.5 s.
     */
    private int resumeCount = 0;
    /**
     * Cleared on each start so that the first time the player reaches state 4 runs onPlayComplete
     * once.
     */
    private boolean firstPlayDone = false;
    /**
     * Start of the applied file in milliseconds; seek offsets and progress are measured from it.
     */
    private long baseTime = 0;
    private long endTime = 0;
    /**
     * Absolute playback position in milliseconds; -1 means no file is applied, and
     * setPlaying(true) is then ignored.
     */
    private long currentTime = -1L;
    /**
     * True for video files (search media type 1) and false for pictures (media type 2); it selects
     * streaming or download in playMediaFile, snapshot and setPlaying.
     */
    private boolean isRecordVideo = true;
    /**
     * Picture downloaded in picture mode; snapshot saves it to the album, and searchMedia clears
     * it.
     */
    private File pictureFile = null;
    /**
     * Remembered sound choice from toggleSound; stopping playback mutes the player but leaves this
     * flag, so onPlayComplete can restore sound on the next start.
     */
    private boolean soundEnabled = true;

    /**
     * Selected file type; 1 means pictures and any other value means videos.
     */
    private int recordFileType = 0;
    /**
     * List filter used by buildFilteredList: 1 keeps record type 2, 2 keeps record type 1, other
     * values keep every file.
     */
    private int recordMediaType = 0;

    /**
     * OSD data parsed from the applied file's description, passed to recording and snapshots.
     */
    private DeviceOsdInfo osdInfo = null;
    /**
     * Holds the polling subscription so detachView can end it; clear() leaves the container
     * usable.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public PlaybackPresenter(PlaybackContract.Model model, PlaybackContract.View playbackView) {
        super(model, playbackView);
    }

    /**
     * Narrows the search to the whole chosen day, from day start to day end, and runs a new
     * search; the old list is hidden until the results arrive.
     */
    @Override
    public void setDate(Date date) {
        searchParam.setStartTime(new QvDateTime(DateUtils.getDayStart(date)));
        searchParam.setEndTime(new QvDateTime(DateUtils.getDayEnd(date)));
        view().setDateText(DateUtils.formatDate(date));
        view().hideRecordList();
        searchMedia();
    }

    @Override
    public void setRecordFileType(final int fileType) {
        Logger.debug("setRecordFileType: " + fileType);
        if (recordFileType == fileType) {
            Logger.debug("Filter");
            return;
        }
        recordFileType = fileType;
        if (fileType != 1) {
            isRecordVideo = true;
            searchParam.setMediaType(1);
        } else {
            isRecordVideo = false;
            searchParam.setMediaType(2);
        }
        setPlaying(false);
        view().setPlaybackVisible(isRecordVideo);
        searchMedia();
    }

    @Override
    public void setRecordMediaType(int mediaType) {
        Logger.debug("setRecordMediaType: " + mediaType);
        if (recordMediaType == mediaType) {
            Logger.debug("Filter");
            return;
        }
        recordMediaType = mediaType;
        updateFileList();
    }

    @Override
    public void init(Device device, MyGLSurfaceView myGLSurfaceView) {
        this.device = device;
        model().initPlayer(device, myGLSurfaceView, deviceCallback);
        Date date = new Date();
        view().setDateText(DateUtils.formatDate(new Date()));
        searchParam = new QvSearchParam(
                1,
                255,
                1,
                0,
                new QvDateTime(DateUtils.getDayStart(date)),
                new QvDateTime(DateUtils.getDayEnd(date)));
        searchMedia();
        startStatusPolling();
    }

    @Override
    public void init(Device device, MyGLSurfaceView myGLSurfaceView, QvSearchMedia tmpSearchResult) {
        this.device = device;
        model().initPlayer(device, myGLSurfaceView, deviceCallback);
        this.searchResult = tmpSearchResult;
        isRecordVideo = tmpSearchResult.getFileList().isEmpty() || tmpSearchResult.getFileList().get(0).getMediaType() != 2;
        view().setPlaybackVisible(isRecordVideo);
        if (isRecordVideo) {
            model().setPlaybackList(tmpSearchResult);
            startStatusPolling();
        }
        if (tmpSearchResult.getFileList().size() > 0)
            playMediaFile(tmpSearchResult.getFileList().get(0));
    }

    @Override
    public void togglePlay() {
        setPlaying(!model().isPlaying());
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        Logger.debug("playSwitch: " + isPlaying);
        if (isPlaying && currentTime < 0) {
            Logger.debug("filter 1");
            return;
        }
        if (model().isPlaying() == isPlaying) {
            Logger.debug("filter 2");
            return;
        }
        if (hasView())
            view().showPlayInfo(isPlaying ? -101 : -100);
        if (isPlaying) {
            if (!isRecordVideo) {
                Logger.debug("picture mode");
                return;
            }
            firstPlayDone = false;
            view().setPlayState(3);
            view().showTimeRange(baseTime, endTime, currentTime);
            if (model().startPlayback(currentTime) == -1)
                DeviceManager.getInstance().promptBindPassword(this, device, PlaybackPresenter::emptyAction);
        } else {
            setRecording(false);
            setSoundEnabled(false);
            model().stopPlayback();
            view().setPlayState(2);
        }
    }

    @Override
    public void detachView() {
        // The status polling ends with the view.
        super.detachView();
        // Disposing the interval here stops the polling loop, which would otherwise keep calling
        // view() after detach.
        disposables.clear();
    }

    @Override
    public void release() {
        model().clearScreen();
    }

    /**
     * Pauses the stream while the user drags the time bar, so the progress updates leave the bar
     * alone; the seek on release plays on from the new time.
     */
    @Override
    public void pauseStream() {
        model().pausePlayback();
    }

    @Override
    public void toggleSound() {
        // Sound, recording and video snapshots need the player in state 4 (see
        // isDevicePreviewing).
        if (!isDevicePreviewing())
            return;
        // The assignment stores the new choice in soundEnabled as well as applying it, so the next
        // automatic start uses it.
        setSoundEnabled(soundEnabled = !model().isListening());
    }

    public void setSoundEnabled(boolean isOn) {
        // Changes the player only on a real change; the icon then reflects what the model reports,
        // not the requested value.
        if (model().isListening() == isOn) {
            Logger.debug("filter");
            return;
        }
        model().setListening(isOn);
        view().setSoundIcon(model().isListening());
    }

    @Override
    public void toggleRecording() {
        if (!isDevicePreviewing())
            return;
        setRecording(!model().isRecording());
    }

    private void setRecording(boolean isRecording) {
        // Skips calls that would not change the model, so stopping playback when not recording
        // does nothing.
        if (model().isRecording() == isRecording)
            return;
        model().setRecording(isRecording, osdInfo);
        view().setRecordingState(model().isRecording());
    }

    @Override
    public void snapshot() {
        // Video snapshots capture the live frame and report result 0 at once. Picture mode saves
        // the downloaded file and shows the album result, and does nothing if no picture has been
        // downloaded yet.
        if (isRecordVideo) {
            if (!isDevicePreviewing())
                return;
            model().takeSnapshot(osdInfo);
            view().showSnapshotResult(0);
        } else {
            if (pictureFile != null)
                view().showSnapshotResult(model().saveToAlbum(pictureFile));
        }
    }

    @Override
    public void checkPlayPermission() {
        if (!device.getDevicePermissionInfo().hasPlaybackPermission())
            setPlaying(false);
    }

    @Override
    public int getStreamType() {
        // Maps the device's switch flag to stream type 1 when set and 0 otherwise; setStreamType
        // reads the same flag back for the icon.
        return device.isDeviceSwitchFlag0() ? 1 : 0;
    }

    @Override
    public void setStreamType(int streamType) {
        model().setDeviceFlag(device, streamType);
        view().setScreenSizeIcon(device.isDeviceSwitchFlag0() ? 1 : 0);
    }

    @Override
    public boolean isPlaying() {
        return model().isPlaying();
    }

    @Override
    public void restartPlay() {
        setPlaying(false);
        // playback is started again by the status polling after three ticks
        resumeCount = 3;
    }

    @Override
    public void seekTime(int relativeTime) {
        // Only videos have a time axis. The offset is relative to the file start: with baseTime at
        // 10:00:00 and relativeTime 30000, playback starts and seeks to 10:00:30.
        if (!isRecordVideo) {
            Logger.debug("picture mode");
            return;
        }
        currentTime = baseTime + relativeTime;
        Logger.debug("seekTime: " + currentTime);
        setPlaying(true);
        view().showTimeRange(baseTime, endTime, currentTime);
        model().seekTo(currentTime);
    }

    @Override
    public void playMediaFile(QvMediaFile mediaFile) {
        // Video files set the time window and play from their start (offset 0). Pictures are
        // downloaded off the main thread and kept in pictureFile for snapshot.
        if (isRecordVideo) {
            applyMediaFile(mediaFile);
            seekTime(0);
        } else {
            model().downloadPicture(mediaFile)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<File>(viewContext, this, true, true, viewContext.getString(R.string.key_fail)) {
                        @Override
                        public void onSuccess(File file) {
                            super.onSuccess(file);
                            pictureFile = file;
                            view().showFileThumbnail(mediaFile, file);
                        }
                    });
        }
    }

    @Override
    public void setWindowScale(String size) {
        Logger.debug("setWindowScale: " + size);
        // Stores the chosen scale on the device and saves it with update().
        device.setScreenPlaybackInfo(size);
        device.update();
    }

    private void searchMedia() {
        // Resets the selection before searching, so play requests are ignored until a result
        // applies a file.
        pictureFile = null;
        currentTime = -1L;
        view().clearRecords();
        model().reset();
        // The search runs only after the device bind check passes; the first file found becomes
        // the current selection without starting playback.
        DeviceManager.getInstance().promptBindPassword(this, device, new DeviceManager.DeviceBindListener() {
            @Override
            public void onDeviceBind() {
                model().searchRecords(searchParam)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<QvSearchMedia>(viewContext, PlaybackPresenter.this, true, true) {
                            @Override
                            public void onSuccess(QvSearchMedia tmpSearchResult) {
                                super.onSuccess(tmpSearchResult);
                                searchResult = tmpSearchResult;
                                if (tmpSearchResult.getFileList().size() > 0) {
                                    QvMediaFile file = tmpSearchResult.getFileList().get(0);
                                    applyMediaFile(file);
                                }
                                updateFileList();
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                // After a failure the list is emptied through updateFileList,
                                // which shows an empty list when searchResult is null.
                                if (!hasView()) {
                                    return;
                                }
                                searchResult = null;
                                view().hideRecordList();
                                updateFileList();
                                view().showMessageRes(R.string.key_search_fail);
                            }
                        });
            }
        });
    }

    private void applyMediaFile(QvMediaFile mediaFile) {
        // Sets the time window from the file's times; endTime stops 1000 ms early. For a file from
        // 10:00:00 to 10:05:00, playback stops at 10:04:59.
        currentTime = mediaFile.getStartTime().parseTime();
        baseTime = currentTime;
        endTime = mediaFile.getEndTime().parseTime() - 1000L;
        osdInfo = DeviceManager.parseMediaFileName(mediaFile.getDescribe());
        if (isRecordVideo && hasView() && osdInfo != null)
            view().showOsdInfo(osdInfo);
    }

    private boolean isDevicePreviewing() {
        // State 4 is the only state treated as playing.
        boolean playing = model().getPlaybackState() == 4;
        if (!playing)
            Logger.error("checkDevicePreview fail!");
        return playing;
    }

    private void startStatusPolling() {
        // Ticks every 500 ms and is handled on the main thread, so the presenter's fields are
        // changed there.
        Observable.interval(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Long tick) {
                        // The state is read once per tick; the change check below compares this
                        // value even if the player moves on during the tick.
                        int status = model().getPlaybackState();

                        // Counts down a pending restart from restartPlay; while it runs the view
                        // shows the loading state, and at zero playback starts again from
                        // currentTime.
                        if (resumeCount > 0) {
                            Logger.debug("resume num = " + resumeCount);
                            view().setPlayState(3);
                            resumeCount--;
                            if (resumeCount == 0)
                                setPlaying(true);
                        }
                        QvDateTime curPlaybackTime = model().getCurrentTime();
                        if (curPlaybackTime != null && model().getPlaybackState() == 4) {
                            // Converts the player's absolute time into an offset from the file
                            // start. At 10:00:30 with baseTime 10:00:00 the offset is 30000 ms and
                            // currentTime is 10:00:30.
                            int time = (int) (curPlaybackTime.parseTime() - baseTime);
                            currentTime = baseTime + time;
                            if (hasView())
                                view().updateProgress(currentTime, time);
                            // At the end of the window the stream stops and the position rewinds
                            // to the file start, so the next start replays the file.
                            if (currentTime >= endTime) {
                                setPlaying(false);
                                currentTime = baseTime;
                            }
                        }

                        // The code below runs only when the state changed since the last tick, so
                        // each state updates the view once.
                        if (lastStatus == status)
                            return;
                        String statusText;
                        switch (status) {
                            case 0:
                                statusText = "init";
                                break;

                            case 19:
                                statusText = "buffer...";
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

                            default:
                                statusText = String.valueOf(status);
                        }
                        Logger.debug(" status: " + statusText);
                        lastStatus = status;
                        if (view() == null) {
                            return;
                        }
                        if (status != 0)
                            view().showPlayInfo(status);
                        // States 5, -37 and -29 count as stopped, and any recording in progress is
                        // ended.
                        if (status == 5 || status == -37 || status == -29) {
                            view().setPlayState(2);
                            setRecording(false);
                        } else if (status == 0)
                            view().setPlayState(model().isPlaying() ? 3 : 2);
                        else if (status == 2 || status == 19)
                            view().setPlayState(3);
                        else if (status == 4) {
                            view().setPlayState(0);
                            // Permission is checked again once the stream plays, so playback stops
                            // if the device no longer allows it.
                            if (!device.getDevicePermissionInfo().hasPlaybackPermission())
                                setPlaying(false);
                            if (!firstPlayDone) {
                                firstPlayDone = true;
                                onPlayComplete();
                            }
                        } else if (status == 3) {
                            // On connect failure with a usable port (not -1 or 0), the P2P port is
                            // dropped, marked -2 and P2P set up if needed. restartPlay then plays
                            // again after three more ticks; without a port, playback stops.
                            int port = device.getPort();
                            Logger.debug("port = " + port);
                            if (port != -1 && port != 0) {
                                // drop the P2P port and restart playback after a delay
                                QvJniApi.deletePortByP2P(port);
                                device.setPort(-2);
                                if (!P2pManager.getInstance().isInitialized())
                                    P2pManager.getInstance().init();
                                DelayedRunner.runDelayed(1, this::retryPlay);
                            } else {
                                setPlaying(false);
                                view().setPlayState(2);
                            }
                        }
                    }

                    private void retryPlay() {
                        restartPlay();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 默认播放的时候打开声音
     */
    private void onPlayComplete() {
        Logger.debug("onPlayComplete");
        // Sound is switched on only if the user's last choice was on.
        if (soundEnabled)
            setSoundEnabled(true);
    }

    private void updateFileList() {
        if (!hasView()) {
            return;
        }
        // A null result, after a failed search, shows an empty list instead of filtering.
        if (searchResult == null) {
            view().showMediaFiles(Collections.emptyList());
            return;
        }
        // Filtering runs on an IO thread and the list is shown on the main thread only if the view
        // is still attached.
        Observable.create(this::buildFilteredList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver() {
                    @Override
                    public void onNext(Object o) {
                        showList(((List<QvMediaFile>) o));
                    }

                    public void showList(List<QvMediaFile> data) {
                        if (hasView())
                            view().showMediaFiles(data);
                    }
                });
    }

    /**
     * Builds the list for recordMediaType. The filtered cases copy matching files into a new list
     * sized to the result count; the default case emits the result's own list without copying.
     */
    private void buildFilteredList(ObservableEmitter emitter) throws Exception {
        List<QvMediaFile> filteredList;
        switch (recordMediaType) {
            case 1:
                filteredList = new ArrayList<>(searchResult.getCount());
                for (QvMediaFile file : searchResult.getFileList())
                    if (file.getRecordType() == 2)
                        filteredList.add(file);
                break;

            case 2:
                filteredList = new ArrayList<>(searchResult.getCount());
                for (QvMediaFile file : searchResult.getFileList())
                    if (file.getRecordType() == 1)
                        filteredList.add(file);
                break;

            default:
                filteredList = searchResult.getFileList();
                break;
        }
        emitter.onNext(filteredList);
        emitter.onComplete();
    }

    private static void emptyAction() {
    }


    /**
     * On hang-up the stream stops first. States 0 and 1 then show their info codes (100 and 103);
     * other states only stop.
     */
    private QvPlayerCore.DeviceCallBackImp deviceCallback = new QvPlayerCore.DeviceCallBackImp() {
        @Override
        public void onDeviceHangUp(int state) {
            setPlaying(false);
            switch (state) {
                case 0:
                    view().showPlayInfo(100);
                    break;

                case 1:
                    view().showPlayInfo(103);
                    break;
            }
        }
    };

}
