/*
 * Holds at most one SDK local player over a GL surface, and opens, controls and releases it for
 * the presenter. Every control method checks for a null player first. Calls made before open,
 * after a failed open or after release therefore do nothing, or return false or zero.
 */
package com.taltalia.ubell.fileManage.model;

import com.taltalia.qvplayer.video.LocalVideoPlayer;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

/**
 * The SDK's local-file player over one recording.
 */
public class LocalVideoModel extends com.qing.mvpart.a.ModelBase {
    /**
     * Null when nothing is open. It is set by a successful open and cleared by release or by a
     * failed data source.
     */
    private LocalVideoPlayer player;

    /**
     * False when the file cannot be played.
     */
    public boolean open(String path, MyGLSurfaceView surface, LocalVideoPlayer.OnPlayListener listener) {
        // Releases any earlier player first, so opening a second file does not keep the first one
        // alive.
        release();
        player = new LocalVideoPlayer(surface);
        // The listener is attached before the data source is set.
        player.setOnPlayListener(listener);
        if (!player.setDataSource(path)) {
            // Clearing the field makes every later call see the model as having nothing open.
            player = null;
            return false;
        }
        return true;
    }

    /**
     * False when nothing is open.
     */
    public boolean play() {
        if (player == null) return false;
        player.start();
        return true;
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void seekTo(long millis) {
        if (player != null) player.seekTo(millis);
    }

    public long getDuration() {
        // Gives zero when nothing is open, which the presenter formats as "00:00" and 0 percent.
        return player == null ? 0 : player.getDuration();
    }

    public long getPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public boolean isVoiceOpen() {
        // False both when sound is muted and when nothing is open.
        return player != null && !player.isMute();
    }

    public void setVoiceOpen(boolean open) {
        if (player != null) player.setMute(!open);
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        // Frees the player on destroy even if the presenter's release was never called.
        release();
    }
}
