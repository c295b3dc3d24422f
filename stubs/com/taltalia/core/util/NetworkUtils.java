// Stands in for the maker's SDK network helper: whether the phone reaches devices only from afar,
// that is, its active network is not Wi-Fi (so no device is on its local network).
package com.taltalia.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taltalia.common.app.LifecycleApplication;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isRemote() {
        Context context = LifecycleApplication.getContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI;
    }
}
