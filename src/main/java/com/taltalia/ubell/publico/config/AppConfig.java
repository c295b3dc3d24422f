package com.taltalia.ubell.publico.config;

import com.taltalia.ubell.publico.entity.DeviceListCounter;
import com.taltalia.ubell.publico.entity.FileItem;

import java.util.List;

/**
 * Process-wide state held in plain static fields. Nothing here synchronizes access, and the values
 * last only as long as the process.
 */
public class AppConfig {
    public static boolean isDebug = BuildEnv.isDebug;
    /**
     * The server mode read from the preferences at start (util.AppConfig adm), shared with the
     * cloud client.
     */
    public static boolean isAdm = false;
    /**
     * The folder for recordings being written, set when P2P starts.
     */
    public static String recordPath;
    public static boolean isLoggedIn = false;
    public static String appName;
    public static long lastUpdateTime;
    public static boolean isRefreshing = false;
    public static boolean showGuide = true;
    public static List<FileItem> fileItems;

    public static boolean isDownloading = false;
    public static String serverUrl = null;
    public static String token = null;
    public static Boolean pushEnabled = null;

    private static DeviceListCounter deviceListCounter;

    public static DeviceListCounter getDeviceListCounter() {
        return deviceListCounter;
    }

    /**
     * Replaces the shared counter. Null is stored as given and returned by the getter.
     */
    public static void setDeviceListCounter(DeviceListCounter counter) {
        deviceListCounter = counter;
    }
}
