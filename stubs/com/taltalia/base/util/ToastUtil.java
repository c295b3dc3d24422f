// Stands in for the maker's SDK toast helper: a short toast of a text or a string resource, shown
// on the main thread.
package com.taltalia.base.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.taltalia.common.app.LifecycleApplication;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(String text) {
        onMain(() ->
                Toast.makeText(LifecycleApplication.getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showRes(int resId) {
        onMain(() ->
                Toast.makeText(LifecycleApplication.getContext(), resId, Toast.LENGTH_SHORT).show());
    }

    private static void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
