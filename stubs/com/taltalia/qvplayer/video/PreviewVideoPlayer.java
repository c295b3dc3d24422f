// Stand-in for the player's live-stream windows (qvplayer.video.PreviewVideoPlayer): up to four windows, each connecting through a local P2P port to a simulated device, drawing its frames and passing transparent data both ways.
package com.taltalia.qvplayer.video;

import com.taltalia.core.QvCore;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.world.World;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewVideoPlayer {
    /** Window states. */
    public static final int STATE_INIT = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECT_FAIL = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 6;
    public static final int STATE_BUFFERING = 19;
    /** The stream's credentials were refused. */
    public static final int STATE_UNAUTHORIZED = -29;
    /** The stream could not be decoded with the data key given. */
    public static final int STATE_BAD_KEY = -37;

    /** The frame interval of a live stream on the main looper. */
    public static final long FRAME_INTERVAL = 1000;

    private static final PreviewVideoPlayer INSTANCE = new PreviewVideoPlayer();

    private final Map<Integer, Window> windows = new HashMap<>();
    private DeviceCallBack deviceCallBack;

    public static PreviewVideoPlayer getInstance() {
        return INSTANCE;
    }

    /** Binds a surface to a window (0..3). */
    public synchronized void createVideoView(MyGLSurfaceView view, int channel, int playType) {
        window(channel).view = view;
    }

    private synchronized Window window(int channel) {
        Window window = windows.get(channel);
        if (window == null) {
            window = new Window(channel);
            windows.put(channel, window);
        }
        return window;
    }

    /**
     * Connects the window to the stream at url ("quii://user:password@127.0.0.1:port/mode=real&idc=
     * channel&ids=stream"): the port must lead to an online device that the password and the data
     * key open. The window goes 2 (connecting), then 4 (playing) or 3 / -29 / -37.
     */
    public void startPlayVideo(int channel, String url, String dataEncodeKey) {
        Window window = window(channel);
        int attempt;
        synchronized (this) {
            endSession(window);
            window.url = url;
            window.key = dataEncodeKey;
            window.state = STATE_CONNECTING;
            attempt = ++window.attempt;
        }
        World.get().post(World.CONNECT_DELAY, () -> connect(window, attempt));
    }

    private void connect(Window window, int attempt) {
        World world = World.get();
        World.StreamUrl address = World.StreamUrl.parse(window.url);
        World.SimDevice device = world.deviceAtPort(address.port);
        synchronized (this) {
            if (window.attempt != attempt || window.state != STATE_CONNECTING) {
                return;
            }
            if (device == null || !device.isOnline()) {
                window.state = STATE_CONNECT_FAIL;
                return;
            }
            if (!device.opensWith(address.password)) {
                window.state = STATE_UNAUTHORIZED;
                return;
            }
            if (!device.dataEncodeKey.equals(window.key)) {
                window.state = STATE_BAD_KEY;
                return;
            }
            window.uid = device.uid;
            window.deviceChannel = address.channel;
            window.state = STATE_PLAYING;
            synchronized (world) {
                device.sessions++;
            }
        }
        world.statusChanged(device);
        int sum = device.cameras + device.cctvs;
        if (address.channel < 1 || address.channel > sum) {
            send(window, 9, new byte[]{1, 0});
        } else if (window.lastDeviceChannel != 0 && window.lastDeviceChannel != address.channel) {
            send(window, 9, new byte[]{0});
        }
        window.lastDeviceChannel = address.channel;
        send(window, 7, device.osdBlock(address.channel));
        send(window, 6, device.channelsBlock());
        send(window, 2, new byte[]{(byte) device.fpsMode});
        send(window, 5, new byte[]{(byte) workState(device)});
        frame(window, attempt);
    }

    private void frame(Window window, int attempt) {
        World world = World.get();
        MyGLSurfaceView view;
        World.SimDevice device;
        synchronized (this) {
            if (window.attempt != attempt || window.state != STATE_PLAYING) {
                return;
            }
            view = window.view;
            device = world.device(window.uid);
            if (device == null) {
                window.state = STATE_CONNECT_FAIL;
                return;
            }
        }
        long now = System.currentTimeMillis();
        if (view != null) {
            view.showFrame(device.channelName(window.deviceChannel), now, device.videoWidth, device.videoHeight);
        }
        send(window, 8, World.secondsBytes(now / 1000));
        world.post(FRAME_INTERVAL, () -> frame(window, attempt));
    }

    private static int workState(World.SimDevice device) {
        return World.get().status(device) == World.STATUS_RINGING ? 4 : 1;
    }

    public void stopPlay(int channel) {
        Window window = window(channel);
        MyGLSurfaceView view;
        synchronized (this) {
            endSession(window);
            window.attempt++;
            window.state = STATE_INIT;
            view = window.view;
        }
        if (view != null) {
            view.clear();
        }
    }

    /** Ends the window's stream on the device side (and its recording). */
    private void endSession(Window window) {
        if (window.state != STATE_PLAYING) {
            return;
        }
        stopRecording(window);
        World world = World.get();
        World.SimDevice device = world.device(window.uid);
        if (device != null) {
            synchronized (world) {
                device.sessions = Math.max(0, device.sessions - 1);
            }
            world.statusChanged(device);
        }
    }

    public synchronized int getPlayerState(int channel) {
        Window window = windows.get(channel);
        return window == null ? STATE_INIT : window.state;
    }

    /** The stream's bit rate in bits per second (0 when not playing). */
    public synchronized float getPlayerRate(int channel) {
        Window window = windows.get(channel);
        if (window == null || window.state != STATE_PLAYING) {
            return 0;
        }
        World.SimDevice device = World.get().device(window.uid);
        return device.fpsMode == 2 ? 64 * 1024 : device.fpsMode == 1 ? 512 * 1024 : 1024 * 1024;
    }

    public synchronized void setDeviceCallBack(DeviceCallBack callBack) {
        this.deviceCallBack = callBack;
    }

    public synchronized void cleanDeviceCallBacks() {
        this.deviceCallBack = null;
    }

    /** Sends a command to the device of the playing window; its answer comes through the device callback. */
    public void transparentEx(int channel, int cmd, byte[] data) {
        Window window;
        synchronized (this) {
            window = windows.get(channel);
            if (window == null || window.state != STATE_PLAYING) {
                return;
            }
        }
        World world = World.get();
        world.post(World.DEVICE_DELAY, () -> answer(window, cmd, data == null ? new byte[0] : data));
    }

    private void answer(Window window, int cmd, byte[] data) {
        World world = World.get();
        World.SimDevice device = world.device(window.uid);
        if (device == null || !device.isOnline()) {
            return;
        }
        switch (cmd) {
            case 2:
                send(window, 2, new byte[]{(byte) device.fpsMode});
                break;
            case 3:
                if (data.length > 0 && data[0] >= 0 && data[0] <= 2) {
                    synchronized (world) {
                        device.fpsMode = data[0];
                    }
                }
                send(window, 2, new byte[]{(byte) device.fpsMode});
                break;
            case 4:
                if (data.length >= 3 && data[0] == 4) {
                    send(window, 4, new byte[]{(byte) unlock(device, window.deviceChannel, data)});
                }
                break;
            case 5:
                send(window, 5, new byte[]{(byte) workState(device)});
                break;
            case 6:
                send(window, 6, device.channelsBlock());
                break;
            default:
                break;
        }
    }

    /** 0 opened, 1 wrong password, 2 no such lock. */
    private static int unlock(World.SimDevice device, int deviceChannel, byte[] data) {
        World world = World.get();
        int lock = data[1];
        boolean encrypted = data[2] == 1;
        String password = new String(Arrays.copyOfRange(data, 3, data.length), StandardCharsets.UTF_8);
        synchronized (world) {
            if (lock < 1 || lock > device.locks) {
                return 2;
            }
            if (!world.unlockPasswordOk(device, password, encrypted)) {
                return World.DEV_WRONG_PASSWORD;
            }
            device.unlockLog.add(deviceChannel + ":" + lock);
            return 0;
        }
    }

    /** Transparent data from the device to every window playing it. */
    public void sendFromDevice(String uid, int type, byte[] data) {
        for (Window window : playing(uid)) {
            send(window, type, data);
        }
    }

    /** The device went away: its windows fail as a lost connection does. */
    public void onDeviceLost(String uid) {
        for (Window window : playing(uid)) {
            synchronized (this) {
                stopRecording(window);
                window.attempt++;
                window.state = STATE_CONNECT_FAIL;
            }
        }
    }

    private synchronized List<Window> playing(String uid) {
        List<Window> list = new ArrayList<>();
        for (Window window : windows.values()) {
            if (window.state == STATE_PLAYING && uid.equals(window.uid)) {
                list.add(window);
            }
        }
        return list;
    }

    private void send(Window window, int type, byte[] data) {
        World.get().post(0, () -> {
            DeviceCallBack callBack;
            synchronized (this) {
                callBack = deviceCallBack;
            }
            if (callBack != null) {
                callBack.onReceive(window.channel, type, data);
            }
        });
    }

    /** Records the window's stream into path (a bare file name goes to the SDK's video folder). */
    public synchronized void startRecordVideo(int channel, String path) {
        Window window = windows.get(channel);
        if (window == null || window.state != STATE_PLAYING || window.recordPath != null) {
            return;
        }
        window.recordPath = QvCore.getInstance().videoFile(path);
        window.recordStart = System.currentTimeMillis();
    }

    public synchronized void stopRecordVideo(int channel) {
        Window window = windows.get(channel);
        if (window != null) {
            stopRecording(window);
        }
    }

    private void stopRecording(Window window) {
        if (window.recordPath == null) {
            return;
        }
        World.SimDevice device = World.get().device(window.uid);
        World.writeRecording(window.recordPath, device == null ? "" : device.channelName(window.deviceChannel),
                window.recordStart, System.currentTimeMillis());
        window.recordPath = null;
    }

    /** Saves the window's current frame as a JPEG at path (a bare file name goes to the SDK's image folder). */
    public void snapShot(String path, int channel) {
        saveFrame(channel, QvCore.getInstance().imageFile(path), 1.0f);
    }

    /** Saves a small JPEG of the window's frame at path (the device list's cover). */
    public void snapThumbnail(int channel, String path) {
        saveFrame(channel, path, 0.25f);
    }

    private void saveFrame(int channel, String path, float scale) {
        World.SimDevice device;
        int deviceChannel;
        synchronized (this) {
            Window window = windows.get(channel);
            if (window == null || window.state != STATE_PLAYING || path == null) {
                return;
            }
            device = World.get().device(window.uid);
            deviceChannel = window.deviceChannel;
        }
        World.writeSnapshot(path, device.channelName(deviceChannel), System.currentTimeMillis(),
                Math.round(device.videoWidth * scale), Math.round(device.videoHeight * scale));
    }

    /** Transparent data from a device: window, type and payload. */
    public interface DeviceCallBack {
        void onReceive(int channel, int type, byte[] data);
    }

    private static final class Window {
        final int channel;
        MyGLSurfaceView view;
        String url;
        String key;
        String uid;
        int state = STATE_INIT;
        int attempt;
        int deviceChannel = 1;
        int lastDeviceChannel;
        String recordPath;
        long recordStart;

        Window(int channel) {
            this.channel = channel;
        }
    }
}
