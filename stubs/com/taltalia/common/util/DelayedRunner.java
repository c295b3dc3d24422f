// Stands in for the maker's SDK delayed runner (also imported as core.util.DelayedRunner): runs an
// action on the main thread after a number of seconds (0 = posted to run next).
package com.taltalia.common.util;

import android.os.Handler;
import android.os.Looper;

public final class DelayedRunner {

    private DelayedRunner() {
    }

    public static void post(int seconds, Runnable action) {
        main().postDelayed(action, seconds * 1000L);
    }

    public static void postDelayed(int seconds, Runnable action) {
        main().postDelayed(action, seconds * 1000L);
    }

    public static void runDelayed(int seconds, Runnable action) {
        main().postDelayed(action, seconds * 1000L);
    }

    public static void delay(int seconds, Runnable action) {
        main().postDelayed(action, seconds * 1000L);
    }

    public static void runAfter(int seconds, OnWaitListener listener) {
        main().postDelayed(listener::onWait, seconds * 1000L);
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public interface OnWaitListener {
        void onWait();
    }
}
