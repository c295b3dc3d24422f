// Stands in for the maker's SDK system helper: whether the phone's Wi-Fi must be switched in the
// system settings (Android 10 and up let no app join a network itself).
package com.taltalia.common.util;

import android.os.Build;

public final class SystemUtil {

    private SystemUtil() {
    }

    public static boolean shouldOpenSystemWifiSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
