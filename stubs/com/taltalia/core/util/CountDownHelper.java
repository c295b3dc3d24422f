// Stands in for the maker's SDK countdown: counts seconds down on the main thread, telling the
// listener each remaining second (duration - 1 ... 0), then onFinish.
package com.taltalia.core.util;

import android.os.Handler;
import android.os.Looper;

public class CountDownHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int duration;
    private int remaining;
    private OnTickListener listener;
    private boolean running;
    private final Runnable tick = this::tick;

    public void setDuration(int seconds) {
        this.duration = seconds;
    }

    public void setListener(OnTickListener listener) {
        this.listener = listener;
    }

    /** Starts again from the full duration; a running countdown is restarted. */
    public void start() {
        handler.removeCallbacks(tick);
        remaining = duration;
        running = true;
        handler.postDelayed(tick, 1000L);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void tick() {
        if (!running) {
            return;
        }
        remaining--;
        OnTickListener current = listener;
        if (remaining > 0) {
            handler.postDelayed(tick, 1000L);
        } else {
            running = false;
        }
        if (current != null) {
            current.onTick(Math.max(remaining, 0));
            if (remaining <= 0) {
                current.onFinish();
            }
        }
    }

    public interface OnTickListener {
        void onTick(int secondsLeft);

        void onFinish();
    }
}
