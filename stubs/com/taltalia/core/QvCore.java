// Stand-in for the SDK's entry point (core.QvCore): its settings, start of the P2P service and online-status queries, over the simulated world.
package com.taltalia.core;

import android.content.Context;

import com.taltalia.publico.common.SDKVariates;
import com.taltalia.qvnet.device.OnlineStatusManager;
import com.taltalia.world.World;

import java.io.File;
import java.util.List;

public class QvCore {
    private static final QvCore INSTANCE = new QvCore();

    private boolean logShown;
    private String aesKey;
    private boolean audioEchoCancel;
    private boolean audioNoiseSuppress;
    private boolean audioAgc;
    private int p2pTestTimeout;
    private String apiHost;
    private int apiPort;
    private String appId;
    private int appCode;
    private boolean localMode;
    private boolean started;
    private boolean initialized;
    private InitListener initListener;

    public static QvCore getInstance() {
        return INSTANCE;
    }

    public void setLogShown(boolean logShown) {
        this.logShown = logShown;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setAudioParam(boolean echoCancel, boolean noiseSuppress, boolean agc) {
        this.audioEchoCancel = echoCancel;
        this.audioNoiseSuppress = noiseSuppress;
        this.audioAgc = agc;
    }

    public void setP2pTestTimeout(int timeout) {
        this.p2pTestTimeout = timeout;
    }

    /** Cloud address, app ids and the folders snapshots, recordings and thumbnails go to. */
    public void initParams(Context context, String apiHost, int apiPort, String appId, int appCode,
                           String imagePath, String videoPath, String thumbnailPath) {
        World.get().setContext(context);
        this.apiHost = apiHost;
        this.apiPort = apiPort;
        this.appId = appId;
        this.appCode = appCode;
        SDKVariates.ALBUM_PATH = imagePath;
        SDKVariates.VIDEO_PATH = videoPath;
        SDKVariates.THUMBNAIL_PATH = thumbnailPath;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    /** Starts the P2P service; once it has reached its server the init listener is told. */
    public void start() {
        started = true;
        World.get().post(World.CONNECT_DELAY, () -> {
            initialized = true;
            InitListener listener = initListener;
            if (listener != null) {
                listener.onInit();
            }
        });
    }

    public boolean isStarted() {
        return started;
    }

    /** The listener runs once the service is up (at once, on the main looper, when it already is). */
    public void setInitListener(InitListener listener) {
        this.initListener = listener;
        if (listener != null && initialized) {
            World.get().post(0, () -> {
                if (initListener == listener) {
                    listener.onInit();
                }
            });
        }
    }

    public void addQuery(String uid) {
        OnlineStatusManager.getInstance().query(uid);
    }

    public void addQueryList(List<String> uids) {
        for (String uid : uids) {
            OnlineStatusManager.getInstance().query(uid);
        }
    }

    public void addOnlineListener(OnlineStatusManager.OnlineStatusListener listener) {
        OnlineStatusManager.getInstance().addListener(listener);
    }

    public void removeOnlineListener(OnlineStatusManager.OnlineStatusListener listener) {
        OnlineStatusManager.getInstance().removeListener(listener);
    }

    /** Drops the P2P connections; the next request opens them again. */
    public void resetConnect() {
        World.get().closeAllPorts();
    }

    /** Where a snapshot named fileName goes when the app gives no folder. */
    public String imageFile(String fileName) {
        return resolve(SDKVariates.ALBUM_PATH, fileName);
    }

    /** Where a recording named fileName goes when the app gives no folder. */
    public String videoFile(String fileName) {
        return resolve(SDKVariates.VIDEO_PATH, fileName);
    }

    private static String resolve(String folder, String fileName) {
        if (fileName.startsWith(File.separator) || folder == null) {
            return fileName;
        }
        return new File(folder, fileName).getPath();
    }

    public interface InitListener {
        void onInit();
    }
}
