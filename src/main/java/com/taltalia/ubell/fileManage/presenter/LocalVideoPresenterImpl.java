/*
 * Drives local playback. startPlay opens the model's player with this presenter as its listener,
 * so the SDK's progress and completion reports come back here. They are turned into time text, a
 * percent and icons on the view. The user's togglePlay and the screen's pausePlay and resumePlay
 * share the model's playing state, and pausedForWhile tells them apart so resume only restarts
 * what pausePlay stopped.
 */
package com.taltalia.ubell.fileManage.presenter;

import com.qing.mvpart.base.MvpView;
import com.taltalia.qvplayer.video.LocalVideoPlayer;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.ubell.fileManage.contract.LocalVideoContract;
import com.taltalia.ubell.fileManage.model.LocalVideoModel;

import java.util.Locale;

public class LocalVideoPresenterImpl extends MvpView<LocalVideoModel, LocalVideoContract.LocalVideoView>
        implements LocalVideoContract.LocalVideoPresenter, LocalVideoPlayer.OnPlayListener {
    /**
     * Set when pausePlay stopped a playing recording, so resumePlay goes on; a pause by the user
     * stays.
     */
    private boolean pausedForWhile = false;

    public LocalVideoPresenterImpl(LocalVideoModel model, LocalVideoContract.LocalVideoView view) {
        super(model, view);
    }

    @Override
    public void startPlay(String path, MyGLSurfaceView surface) {
        // Passing this registers onProgress and onCompletion as the player's callbacks.
        if (!getModel().open(path, surface, this)) {
            getView().showPlayIcon();
            return;
        }
        // Primes the view before playback: total time, a zero position and percent, and the
        // current sound state.
        getView().setTotalTime(formatTime(getModel().getDuration()));
        getView().setCurrentTime(formatTime(0));
        getView().setPlayProgress(0);
        getView().setVoiceState(getModel().isVoiceOpen());
        getModel().play();
        getView().showStopIcon();
    }

    @Override
    public void togglePlay() {
        // A manual toggle cancels a pending automatic resume, so resumePlay cannot override the
        // user's last choice.
        pausedForWhile = false;
        if (getModel().isPlaying()) {
            getModel().pause();
            getView().showPaused();
        } else if (getModel().play()) {
            getView().showStopIcon();
        }
    }

    @Override
    public void toggleVoice() {
        // Reading the state back after setting it keeps the icon in step with the player. With
        // nothing open, both reads give false.
        getModel().setVoiceOpen(!getModel().isVoiceOpen());
        getView().setVoiceState(getModel().isVoiceOpen());
    }

    @Override
    public void pausePlay() {
        if (getModel().isPlaying()) {
            getModel().pause();
            pausedForWhile = true;
            if (isViewAttached()) getView().showPaused();
        }
    }

    @Override
    public void resumePlay() {
        if (pausedForWhile) {
            pausedForWhile = false;
            // The play result is not checked, so the stop icon is shown even if the player was
            // released meanwhile.
            getModel().play();
            getView().showStopIcon();
        }
    }

    @Override
    public void seekTo(int progress) {
        long duration = getModel().getDuration();
        // Multiplies before dividing to keep precision. For example, a 90000 ms recording at
        // progress 50 gives 4500000 / 100 = 45000 ms.
        long position = duration * progress / 100;
        getModel().seekTo(position);
        // The labels move at once rather than waiting for the player's next progress report.
        onProgress(position, duration);
    }

    @Override
    public void release() {
        getModel().release();
    }

    @Override
    public void onProgress(long position, long duration) {
        if (!isViewAttached()) return;
        getView().setCurrentTime(formatTime(position));
        // A zero duration gives 0 instead of dividing by zero. For example, 45000 of 90000 gives
        // 50.
        getView().setPlayProgress(duration > 0 ? (int) (position * 100 / duration) : 0);
        // Truncates to whole seconds, so 45999 ms gives 45.
        getView().updateTime((int) (position / 1000));
    }

    @Override
    public void onCompletion() {
        if (isViewAttached()) getView().showIdle();
    }

    /**
     * "mm:ss", or "h:mm:ss" from an hour on.
     */
    static String formatTime(long millis) {
        // For example, 3725000 ms is 3725 s, which gives "1:02:05", while 65000 ms gives "01:05".
        // Minutes are not capped below an hour, and negative input is not handled specially.
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
