package com.taltalia.ubell.video.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.BaseView;
import com.qing.mvpart.mvp.IModel;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.qvplayer.publico.entity.QvDateTime;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceOsdInfo;

import io.reactivex.Observable;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Contracts between the playback screen, its list and the player layer.
 */
public interface PlaybackContract {
    /**
     * Extends BasePresenter, so implementations take the presenter role of the MVP base types.
     */
    interface Presenter extends BasePresenter {
        void setDate(Date date);
        void setRecordFileType(int fileType);
        void setRecordMediaType(int mediaType);
        void init(Device device, MyGLSurfaceView myGLSurfaceView);
        /**
         * Same as above but also passes the search result to play.
         */
        void init(Device device, MyGLSurfaceView myGLSurfaceView, QvSearchMedia tmpSearchResult);
        void togglePlay();
        void setPlaying(boolean isPlaying);
        void release();
        void toggleSound();
        void toggleRecording();
        void snapshot();
        void checkPlayPermission();
        int getStreamType();
        void setStreamType(int streamType);
        boolean isPlaying();
        void restartPlay();
        /**
         * An offset in milliseconds from the current file's start.
         */
        void seekTime(int relativeTime);
        void playMediaFile(QvMediaFile mediaFile);
        void setWindowScale(String size);
        /**
         * Pauses the stream while the time bar is dragged.
         */
        void pauseStream();
    }

    interface View extends BaseView {
        void setPlayState(int playState);
        void showPlayInfo(int playInfo);
        void setSoundIcon(boolean soundOn);
        void setRecordingState(boolean recording);
        void showSnapshotResult(int result);
        void showOsdInfo(DeviceOsdInfo osdInfo);
        void setDateText(String formatDate);
        void showMediaFiles(List<QvMediaFile> files);
        void showTimeRange(long start, long end, long current);
        void updateProgress(long current, int progress);
        void setPlaybackVisible(boolean visible);
        void showFileThumbnail(QvMediaFile file, File snapshotPath);
        void setScreenSizeIcon(int showMode);
        void clearRecords();
        void hideRecordList();
        void showMessageRes(int resId);
    }

    /**
     * A model. These are the player-facing operations the screen drives.
     */
    interface Model extends IModel {
        void initPlayer(Device device, MyGLSurfaceView glSurfaceView, QvPlayerCore.DeviceCallBackImp view);
        /**
         * Results arrive through the returned Observable, not through the view callbacks.
         */
        Observable<QvSearchMedia> searchRecords(QvSearchParam param);
        void setPlaybackList(QvSearchMedia info);
        /**
         * Starts playing from a time in milliseconds: -1 when the device has no password, else 0.
         */
        int startPlayback(long time);
        /**
         * Ends the playing session.
         */
        void stopPlayback();
        /**
         * Pauses the stream.
         */
        void pausePlayback();
        /**
         * True turns the sound on.
         */
        void setListening(boolean listen);
        void setRecording(boolean record, DeviceOsdInfo osdInfo);
        void takeSnapshot(DeviceOsdInfo osdInfo);
        boolean isPlaying();
        boolean isListening();
        boolean isRecording();
        int getPlaybackState();
        /**
         * A time in milliseconds, the same unit as startPlayback.
         */
        void seekTo(long time);
        QvDateTime getCurrentTime();
        /**
         * Provides a local file for a media entry through the Observable.
         */
        Observable<File> downloadPicture(QvMediaFile file);
        void setDeviceFlag(Device device, int videoQuality);
        /**
         * Copies a file into the album: 0 saved, 1 already there, -1 failed.
         */
        int saveToAlbum(File dest);
        void clearScreen();
        void reset();
    }
}
