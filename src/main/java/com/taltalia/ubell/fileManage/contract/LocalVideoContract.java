/*
 * Declares the view and presenter of a player for recordings stored on the phone. The presenter
 * drives a player bound to a GL surface. It pushes formatted times, a progress percent, icon
 * states and the mute state to the view.
 */
package com.taltalia.ubell.fileManage.contract;

import com.taltalia.qvplayer.view.MyGLSurfaceView;

/**
 * Playing a recording kept on the phone.
 */
public interface LocalVideoContract {
    interface LocalVideoView extends com.qing.mvpart.a.ViewApi {
        /**
         * Receives text built by the presenter, "mm:ss" below an hour and "h:mm:ss" from an hour
         * on, e.g. "01:05" or "1:02:05".
         */
        void setTotalTime(String time);

        void setCurrentTime(String time);

        /**
         * Percent of the recording played, 0 to 100.
         */
        void setPlayProgress(int progress);

        /**
         * The recording cannot be played.
         */
        void showPlayIcon();

        /**
         * Playing.
         */
        void showStopIcon();

        void showPaused();

        /**
         * Played to the end.
         */
        void showIdle();

        /**
         * True when sound is on, the inverse of the player's mute flag.
         */
        void setVoiceState(boolean isVoiceOpen);

        /**
         * Seconds played since the recording's start.
         */
        void updateTime(int globalTime);
    }

    interface LocalVideoPresenter extends com.qing.mvpart.a.PresenterApi {
        /**
         * Opens the file on the given surface and starts it at once. A file that cannot be opened
         * only triggers showPlayIcon, with no times or progress set.
         */
        void startPlay(String path, MyGLSurfaceView surface);

        /**
         * Pauses when playing and plays otherwise, and cancels any automatic resume left by
         * pausePlay.
         */
        void togglePlay();

        void toggleVoice();

        /**
         * Pauses for a while (the screen left, the seek bar held); resumePlay goes on.
         */
        void pausePlay();

        void resumePlay();

        /**
         * Percent of the recording, 0 to 100.
         */
        void seekTo(int progress);

        void release();
    }
}
