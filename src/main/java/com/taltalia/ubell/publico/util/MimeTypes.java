/*
 * Static helpers over Android system services that keep no state of their own. getMimeType maps a
 * path's extension through MimeTypeMap, with a short fallback table. canResolve asks the package
 * manager whether any activity accepts an intent. The Wi-Fi checks combine the WifiManager switch
 * with the active network reported by ConnectivityManager. isWifiAvailable requires both, since
 * the radio can be on without Wi-Fi being the active network.
 */
package com.taltalia.ubell.publico.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * What the phone can open or send: the MIME type of a file, whether an app handles an intent,
 * and the Wi-Fi state the add-device steps check.
 */
public class MimeTypes {

    /**
     * The type from the file's extension; any type when the extension is unknown.
     */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension == null || extension.isEmpty()) {
            int dot = path.lastIndexOf('.');
            extension = dot >= 0 ? path.substring(dot + 1) : "";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
        // With no platform match, jpg, jpeg and mp4 are still named explicitly. For example,
        // "clip.MP4" gives video/mp4, because the comparison ignores case.
        if (type == null) {
            if ("jpg".equalsIgnoreCase(extension) || "jpeg".equalsIgnoreCase(extension)) {
                type = "image/jpeg";
            } else if ("mp4".equalsIgnoreCase(extension)) {
                type = "video/mp4";
            } else {
                type = "*/*";
            }
        }
        return type;
    }

    public static boolean canResolve(Activity activity, Intent intent) {
        // True when at least one installed activity accepts the intent, so a caller can check
        // before startActivity would fail for lack of a handler.
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager counts as Wi-Fi switched off.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Whether the active network is Wi-Fi; with connectedOnly false, one still connecting counts.
     */
    public static boolean isWifiConnected(Context context, boolean connectedOnly) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or an active network of another type such as mobile data, counts as
        // not on Wi-Fi.
        if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) return false;
        return connectedOnly ? info.isConnected() : info.isConnectedOrConnecting();
    }

    /**
     * Wi-Fi is on and the phone is connected through it.
     */
    public static boolean isWifiAvailable(Context context) {
        return isWifiEnabled(context) && isWifiConnected(context, true);
    }
}
