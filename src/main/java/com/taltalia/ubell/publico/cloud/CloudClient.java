/*
 * Keeps one process-wide client, built lazily through a holder class: init stores the server and
 * app settings, and start marks the client started once. setAdmMode only stores a flag, which the
 * full init includes in its log line. No method is synchronized and no field is volatile.
 */
package com.taltalia.ubell.publico.cloud;

import android.content.Context;

import com.taltalia.common.util.Logger;

/**
 * The app's client of its cloud server: where the server is (host and port), who the app is to it
 * (app id and version) and which server mode it uses (adm). App sets it up at start, the splash
 * starts it, and a screen may hand it a newer context.
 */
public class CloudClient {
    private Context context;
    private String host;
    private int port;
    private int appId;
    private String version;
    private boolean admMode;
    private boolean started;

    private CloudClient() {
    }

    public static CloudClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setAdmMode(boolean admMode) {
        this.admMode = admMode;
    }

    public void init(Context context, String host, int port, int appId, String version) {
        // Keeps the application context, not the given one, so the singleton does not hold on to
        // an activity.
        this.context = context.getApplicationContext();
        this.host = host;
        this.port = port;
        this.appId = appId;
        this.version = version;
        Logger.info("cloud client: " + host + ":" + port + " app " + appId + " v" + version + (admMode ? " adm" : ""));
    }

    /**
     * Keeps the server settings and takes the context's application context.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Starts the client once it knows its server; a start before init is refused and logged.
     */
    public void start() {
        // Needs the full init first: init(Context) alone leaves host null, and then start refuses.
        if (host == null || context == null) {
            Logger.error("cloud client started before init");
            return;
        }
        // A second start only returns, without logging again.
        if (!started) {
            started = true;
            Logger.info("cloud client started: " + host + ":" + port);
        }
    }

    public boolean isStarted() {
        return started;
    }

    private static class SingletonHolder {
        /**
         * Built on the first getInstance, when the JVM initializes the holder class, which happens
         * once and is thread-safe.
         */
        private static final CloudClient INSTANCE = new CloudClient();
    }
}
