// Stand-in for the SDK's record player (core.QvPlayerCore): plays a simulated device's recordings through a local P2P port onto a surface, with seek, pause, sound, recording and snapshots.
package com.taltalia.core;

import android.os.SystemClock;

import com.taltalia.qvplayer.publico.entity.QvDateTime;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.world.World;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class QvPlayerCore {
    /** Player states (as the live windows have them). */
    public static final int STATE_INIT = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECT_FAIL = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_STOP = 5;
    public static final int STATE_PAUSE = 6;
    public static final int STATE_UNAUTHORIZED = -29;
    public static final int STATE_BAD_KEY = -37;

    private static final Set<QvPlayerCore> PLAYERS = Collections.newSetFromMap(new WeakHashMap<>());

    private final String uid;
    private String password;
    private String dataEncodeKey;
    private int port = -1;
    private MyGLSurfaceView view;
    private DeviceCallBackImp callBack;
    private QvSearchMedia playbackList;
    private int state = STATE_INIT;
    private int attempt;
    /** Play position in ms at positionSince (uptime); it moves on while playing. */
    private long position;
    private long positionSince;
    private boolean listening;
    private String recordPath;
    private long recordStart;

    public QvPlayerCore(String uid, String password, String dataEncodeKey) {
        this.uid = uid;
        this.password = password;
        this.dataEncodeKey = dataEncodeKey;
        synchronized (PLAYERS) {
            PLAYERS.add(this);
        }
    }

    public synchronized void setPlayView(MyGLSurfaceView view, int playType) {
        this.view = view;
    }

    public synchronized void setDeviceCallBack(DeviceCallBackImp callBack) {
        this.callBack = callBack;
    }

    /** The files the player may play (a search's answer). */
    public synchronized void setPlaybackList(QvSearchMedia playbackList) {
        this.playbackList = playbackList;
    }

    public synchronized void setDataEncodeKey(String dataEncodeKey) {
        this.dataEncodeKey = dataEncodeKey;
    }

    public synchronized void setPassword(String password) {
        this.password = password;
    }

    /** The local P2P media port to the device. */
    public synchronized void setSteamPort(int port) {
        this.port = port;
    }

    /** Connects and plays from the moment given, which must fall in a file of the playback list. */
    public void startPlay(QvDateTime time) {
        int current;
        synchronized (this) {
            endSession();
            state = STATE_CONNECTING;
            current = ++attempt;
        }
        World.get().post(World.CONNECT_DELAY, () -> connect(current, time.parseTime()));
    }

    private void connect(int current, long time) {
        World world = World.get();
        World.SimDevice device = world.deviceAtPort(port);
        synchronized (this) {
            if (current != attempt || state != STATE_CONNECTING) {
                return;
            }
            if (device == null || !device.isOnline() || !device.uid.equals(uid) || fileAt(time) == null) {
                state = STATE_CONNECT_FAIL;
                return;
            }
            if (!device.opensWith(password)) {
                state = STATE_UNAUTHORIZED;
                return;
            }
            if (!device.dataEncodeKey.equals(dataEncodeKey)) {
                state = STATE_BAD_KEY;
                return;
            }
            state = STATE_PLAYING;
            position = time;
            positionSince = SystemClock.uptimeMillis();
            synchronized (world) {
                device.sessions++;
            }
        }
        world.statusChanged(device);
        frame(current);
    }

    private QvMediaFile fileAt(long time) {
        if (playbackList == null) {
            return null;
        }
        for (QvMediaFile file : playbackList.getFileList()) {
            if (time >= file.getStartTime().parseTime() && time < file.getEndTime().parseTime()) {
                return file;
            }
        }
        return null;
    }

    private void frame(int current) {
        MyGLSurfaceView target;
        long now;
        World.SimDevice device = World.get().device(uid);
        synchronized (this) {
            if (current != attempt || state != STATE_PLAYING) {
                return;
            }
            if (device == null) {
                state = STATE_CONNECT_FAIL;
                return;
            }
            now = currentPosition();
            if (fileAt(now) == null) {
                endSession();
                state = STATE_STOP;
                return;
            }
            target = view;
        }
        if (target != null) {
            target.showFrame(device.name, now, device.videoWidth, device.videoHeight);
        }
        World.get().post(1000, () -> frame(current));
    }

    private long currentPosition() {
        return state == STATE_PLAYING ? position + SystemClock.uptimeMillis() - positionSince : position;
    }

    private void endSession() {
        if (state != STATE_PLAYING && state != STATE_PAUSE) {
            return;
        }
        stopRecording();
        World world = World.get();
        World.SimDevice device = world.device(uid);
        if (device != null) {
            synchronized (world) {
                device.sessions = Math.max(0, device.sessions - 1);
            }
            world.statusChanged(device);
        }
    }

    public void stopPlay() {
        MyGLSurfaceView target;
        synchronized (this) {
            position = currentPosition();
            endSession();
            attempt++;
            state = STATE_STOP;
            target = view;
        }
        if (target != null) {
            target.clear();
        }
    }

    public void pausePlaybackVideo() {
        synchronized (this) {
            if (state != STATE_PLAYING) {
                return;
            }
            position = currentPosition();
            state = STATE_PAUSE;
        }
    }

    public synchronized boolean isStop() {
        return state != STATE_CONNECTING && state != STATE_PLAYING && state != STATE_PAUSE;
    }

    public synchronized int getPlayerState() {
        return state;
    }

    /** Moves the play position (in a file of the playback list); a paused player plays on from there. */
    public void seekPlayTime(QvDateTime time) {
        int current;
        synchronized (this) {
            if (state != STATE_PLAYING && state != STATE_PAUSE) {
                return;
            }
            if (fileAt(time.parseTime()) == null) {
                return;
            }
            position = time.parseTime();
            positionSince = SystemClock.uptimeMillis();
            boolean resume = state == STATE_PAUSE;
            state = STATE_PLAYING;
            if (!resume) {
                return;
            }
            current = attempt;
        }
        frame(current);
    }

    public synchronized QvDateTime getCurrentPlayTime() {
        return new QvDateTime(currentPosition());
    }

    public synchronized void startListen() {
        listening = true;
    }

    public synchronized void stopListen() {
        listening = false;
    }

    public synchronized boolean isListening() {
        return listening;
    }

    /** Records what plays into path (a bare file name goes to the SDK's video folder). */
    public synchronized void startRecordVideo(String path) {
        if (state != STATE_PLAYING || recordPath != null) {
            return;
        }
        recordPath = QvCore.getInstance().videoFile(path);
        recordStart = currentPosition();
    }

    public synchronized void stopRecordVideo() {
        stopRecording();
    }

    private void stopRecording() {
        if (recordPath == null) {
            return;
        }
        World.SimDevice device = World.get().device(uid);
        World.writeRecording(recordPath, device == null ? uid : device.name, recordStart, currentPosition());
        recordPath = null;
    }

    public synchronized boolean isRecording() {
        return recordPath != null;
    }

    /** Saves the frame playing now as a JPEG at path (a bare file name goes to the SDK's image folder). */
    public void snapShot(String path) {
        World.SimDevice device = World.get().device(uid);
        long time;
        synchronized (this) {
            if (device == null || (state != STATE_PLAYING && state != STATE_PAUSE)) {
                return;
            }
            time = currentPosition();
        }
        World.writeSnapshot(QvCore.getInstance().imageFile(path), device.name, time, device.videoWidth, device.videoHeight);
    }

    public void clearScreen() {
        MyGLSurfaceView target;
        synchronized (this) {
            target = view;
        }
        if (target != null) {
            target.clear();
        }
    }

    /** The device went away: players on it hang up (0: interrupted). */
    public static void onDeviceLost(String uid) {
        List<QvPlayerCore> players;
        synchronized (PLAYERS) {
            players = new ArrayList<>(PLAYERS);
        }
        for (QvPlayerCore player : players) {
            DeviceCallBackImp hangUp;
            synchronized (player) {
                if (!player.uid.equals(uid) || (player.state != STATE_PLAYING && player.state != STATE_PAUSE)) {
                    continue;
                }
                player.attempt++;
                player.stopRecording();
                player.state = STATE_CONNECT_FAIL;
                hangUp = player.callBack;
            }
            if (hangUp != null) {
                World.get().post(0, () -> hangUp.onDeviceHangUp(0));
            }
        }
    }

    /** What the device tells the player; override what is needed. */
    public static class DeviceCallBackImp {
        /** The device ended the playback: 0 interrupted, 1 busy. */
        public void onDeviceHangUp(int state) {
        }
    }
}
