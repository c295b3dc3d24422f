// Stands in for the maker's SDK Wi-Fi helper: the SSID of the Wi-Fi network the phone is on,
// without quotes, or null when it is on none (WifiManager connection info).
package com.taltalia.core.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.taltalia.common.app.LifecycleApplication;

public final class WifiUtils {

    private WifiUtils() {
    }

    public static String getSsid() {
        return getWifiName(LifecycleApplication.getContext());
    }

    public static String getWifiName(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return null;
        }
        WifiInfo info = manager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
