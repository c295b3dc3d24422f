// Stands in for the maker's SDK network helper: the type of the phone's active network
// (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE ...), or -1 with none.
package com.taltalia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class QvNetUtil {

    private QvNetUtil() {
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
