// Stands in for the maker's SDK network monitor: tells a listener whether the phone has a working
// network, once at the start and then on every change (ConnectivityManager default-network
// callbacks, delivered on the main thread).
package com.taltalia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class NetworkMonitor {

    private NetworkMonitor() {
    }

    public static void watch(Context context, NetworkListener listener) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Handler main = new Handler(Looper.getMainLooper());
        Watcher watcher = new Watcher(manager, listener, main);
        main.post(watcher::report);
        if (manager != null) {
            manager.registerDefaultNetworkCallback(watcher);
        }
    }

    public interface NetworkListener {
        void onNetworkChanged(boolean networkActive);
    }

    private static final class Watcher extends ConnectivityManager.NetworkCallback {
        private final ConnectivityManager manager;
        private final NetworkListener listener;
        private final Handler main;
        /** The state last reported; null before the first report. */
        private Boolean reported;

        Watcher(ConnectivityManager manager, NetworkListener listener, Handler main) {
            this.manager = manager;
            this.listener = listener;
            this.main = main;
        }

        @Override
        public void onAvailable(Network network) {
            main.post(this::report);
        }

        @Override
        public void onLost(Network network) {
            main.post(this::report);
        }

        /** Reports the current state when it differs from the last one reported. */
        void report() {
            boolean active = isConnected(manager);
            if (reported == null || reported != active) {
                reported = active;
                listener.onNetworkChanged(active);
            }
        }
    }

    static boolean isConnected(ConnectivityManager manager) {
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
