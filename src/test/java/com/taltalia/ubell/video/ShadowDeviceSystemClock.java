/*
 * Both video test classes load this through @Config. Only sleep is replaced, so uptimeMillis and
 * the rest keep ShadowPausedSystemClock's paused-clock behaviour.
 */
package com.taltalia.ubell.video;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host clock with SystemClock.sleep sleeping as on a phone. Robolectric's own sleep only moves
 * its clock on, which turns the app's background status loops (sleep 500 ms, report) into busy
 * loops that flood the main looper.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowDeviceSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // sleep cannot throw InterruptedException, so the interrupt is set back on the thread
            // and the call returns early.
            Thread.currentThread().interrupt();
        }
    }
}
