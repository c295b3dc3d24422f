package com.taltalia.ubell.video.contract;

import com.qing.mvpart.mvp.BaseModel;
import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.BaseView;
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
    interface PlaybackView extends BasePresenter {
        void onStop();
        void onStart();
        void setLoading(boolean loading);
        void onPause();
        void showMessage(String message);
        void onRefresh();
        int getSelectedWindow();
        boolean isSearching();
        void onSeek(int position);
        void onResume();
        void onDeviceReady(Device device, MyGLSurfaceView glSurfaceView);
        /**
         * Same as above but also passes the search result to apply.
         */
        void onDeviceReady(Device device, MyGLSurfaceView glSurfaceView, QvSearchMedia media);
        void onProgress(int progress );
        void onDateChanged(Date date);
        void onFileSelected(QvMediaFile file);
        void onChannelChanged(int channel);
        void onRecordStart();
        void onStateChanged(int state);
        void onPlaybackFinished();
    }

    interface PlaybackListView extends BaseView {
        void setLoading(boolean loading);
        void showMessage(String message);
        void onSearchEnd();
        void onSearchStart();
        void onFilesLoaded(List<QvMediaFile> files);
        void onCurrentIndex(int index);
        void onFileDownloaded(QvMediaFile file, File localFile);
        void onProgressChanged(int progress);
        void onPositionChanged(int position);
        void onRecordStateChanged(boolean recording);
        void onTimeUpdate(long progressTime, int state);
        void onSpeedChanged(int speed);
        void onEnableChanged(boolean enable);
        void onTimeRangeChanged(long start, long end, long progressTime);
        void onOsdInfoChanged(DeviceOsdInfo info);
    }

    /**
     * Extends BaseModel. These are the player-facing operations the screen drives.
     */
    interface PlaybackPresenter extends BaseModel {
        int getPlayState();
        void resume();
        void setOsdInfo(boolean show, DeviceOsdInfo info);
        void setOsdInfo(DeviceOsdInfo info);
        /**
         * Results arrive through the returned Observable, not through the view callbacks.
         */
        Observable<QvSearchMedia> searchMedia(QvSearchParam sp);
        /**
         * Takes a position in seconds and returns an int status.
         */
        int playFrom(long seconds);
        void applySearchMedia(QvSearchMedia searchMedia);
        void stopPlayback();
        /**
         * Position in seconds, the same unit as playFrom.
         */
        void seekTo(long seconds);
        QvDateTime getPlaybackTime();
        /**
         * Provides a local file for a media entry through the Observable. openLocalFile then plays
         * it.
         */
        Observable<File> toLocalFile(QvMediaFile child);
        int openLocalFile(File file);
        boolean isRecording();
        boolean isPaused();
        void setSoundEnabled(boolean enable);
        boolean isPlaying();
        void pause();
        /**
         * One overload binds a device to a given surface and callback, the other to a window
         * index.
         */
        void openDevice(Device device, MyGLSurfaceView glSurfaceView, QvPlayerCore.DeviceCallBackImp callBack);
        void openDevice(Device device, int window);
    }
}
