// Stand-in for the SDK's local-file player (qvplayer.video.LocalVideoPlayer): plays a recording the app saved (as World.writeRecording writes them) onto a MyGLSurfaceView, with pause, seek, sound, position and length.
package com.taltalia.qvplayer.video;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.taltalia.qvplayer.view.MyGLSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class LocalVideoPlayer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 4;
    /** Played to the end. */
    public static final int STATE_STOP = 5;
    public static final int STATE_PAUSE = 6;

    private static final long FRAME_INTERVAL = 1000;
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 360;

    private final MyGLSurfaceView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameTask = this::frame;
    private OnPlayListener listener;
    private int state = STATE_IDLE;
    private String title;
    /** When the recording began (ms since 1970) and how long it runs (ms). */
    private long recordStart;
    private long duration;
    /** Play position in ms at positionSince (uptime); it moves on while playing. */
    private long position;
    private long positionSince;
    private boolean mute;

    public LocalVideoPlayer(MyGLSurfaceView view) {
        this.view = view;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    /**
     * Opens a recording: an MP4-style file whose ftyp box is followed by a box naming what was
     * recorded ("title start-end", times in ms). False when the file is not one.
     */
    public boolean setDataSource(String path) {
        byte[] data;
        try (InputStream in = new FileInputStream(new File(path))) {
            data = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        } catch (IOException e) {
            return false;
        }
        if (data.length < 16 || !"ftyp".equals(new String(data, 4, 4, StandardCharsets.US_ASCII))) {
            return false;
        }
        int offset = boxLength(data, 0);
        if (offset <= 0 || offset + 8 > data.length) {
            return false;
        }
        int length = boxLength(data, offset);
        if (length < 8 || offset + length > data.length) {
            return false;
        }
        String text = new String(data, offset + 8, length - 8, StandardCharsets.UTF_8);
        int space = text.lastIndexOf(' ');
        int dash = text.lastIndexOf('-');
        if (space < 0 || dash < space) {
            return false;
        }
        try {
            long start = Long.parseLong(text.substring(space + 1, dash));
            long end = Long.parseLong(text.substring(dash + 1));
            if (end < start) {
                return false;
            }
            title = text.substring(0, space);
            recordStart = start;
            duration = end - start;
        } catch (NumberFormatException e) {
            return false;
        }
        position = 0;
        state = STATE_PAUSE;
        return true;
    }

    private static int boxLength(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    /** Plays from the current position (from the start once it had ended). */
    public void start() {
        if (state == STATE_IDLE || state == STATE_PLAYING) {
            return;
        }
        if (state == STATE_STOP || position >= duration) {
            position = 0;
        }
        state = STATE_PLAYING;
        positionSince = SystemClock.uptimeMillis();
        handler.removeCallbacks(frameTask);
        // The first frame comes from the player's loop, as the later ones.
        handler.post(frameTask);
    }

    public void pause() {
        if (state != STATE_PLAYING) {
            return;
        }
        position = getCurrentPosition();
        state = STATE_PAUSE;
        handler.removeCallbacks(frameTask);
    }

    public void seekTo(long millis) {
        if (state == STATE_IDLE) {
            return;
        }
        position = Math.max(0, Math.min(millis, duration));
        positionSince = SystemClock.uptimeMillis();
        if (state == STATE_STOP && position < duration) {
            state = STATE_PAUSE;
        }
        view.showFrame(title, recordStart + position, FRAME_WIDTH, FRAME_HEIGHT);
    }

    private void frame() {
        if (state != STATE_PLAYING) {
            return;
        }
        long now = getCurrentPosition();
        if (now >= duration) {
            position = duration;
            state = STATE_STOP;
        }
        view.showFrame(title, recordStart + Math.min(now, duration), FRAME_WIDTH, FRAME_HEIGHT);
        if (listener != null) {
            listener.onProgress(Math.min(now, duration), duration);
            if (state == STATE_STOP) {
                listener.onCompletion();
            }
        }
        if (state == STATE_PLAYING) {
            handler.postDelayed(frameTask, FRAME_INTERVAL);
        }
    }

    public long getCurrentPosition() {
        return state == STATE_PLAYING ? position + SystemClock.uptimeMillis() - positionSince : position;
    }

    public long getDuration() {
        return duration;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /** The recordings carry no sound track here; the flag is kept as a player keeps it. */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void release() {
        handler.removeCallbacks(frameTask);
        state = STATE_IDLE;
        view.clear();
    }

    public interface OnPlayListener {
        /** About once a second while playing: the position and the length, in ms. */
        void onProgress(long position, long duration);

        /** Played to the end. */
        void onCompletion();
    }
}
