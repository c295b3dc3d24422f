// Stands in for the maker's SDK delay timer (also imported as core.util.DelayTimer): each call
// starts a new window of the given length and says whether it came within the previous one.
package com.taltalia.common.util;

import android.os.SystemClock;

public class DelayTimer {

    private final long windowMillis;
    /** Time of the last call (SystemClock.elapsedRealtime), or -1 before the first. */
    private long lastCall = -1;

    public DelayTimer(long windowMillis) {
        this.windowMillis = windowMillis;
    }

    /**
     * True when less than the window has passed since the previous call (never on the first
     * call). Every call, true or false, restarts the window.
     */
    public synchronized boolean check() {
        long now = SystemClock.elapsedRealtime();
        boolean within = lastCall >= 0 && now - lastCall < windowMillis;
        lastCall = now;
        return within;
    }

    /** Same as check. */
    public boolean filter() {
        return check();
    }

    /** Same as check. */
    public boolean isWithinDelay() {
        return check();
    }
}
