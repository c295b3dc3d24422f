/*
 * Forwards the phone's call state from the telephony service to one StateListener as a single
 * boolean. setListener may be called before or after start, because each event reads the field
 * when it arrives, and a null listener simply drops events. start registers a new
 * PhoneStateListener, stop unregisters it, and release drops the listener and service references.
 */
package com.taltalia.ubell.publico.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.taltalia.common.util.Logger;

/**
 * Tells a video screen whether the phone is in a call (ringing or off the hook), so talk and
 * listening stay off meanwhile. It watches the call state between start and stop.
 */
public class CallStateWatcher {
    private StateListener listener;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    public interface StateListener {
        void onStateChanged(boolean calling);
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public void start(Activity activity) {
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                if (listener != null) {
                    // Ringing and off-hook both count as calling; only the idle state reports
                    // false.
                    listener.onStateChanged(state != TelephonyManager.CALL_STATE_IDLE);
                }
            }
        };
        // If the permission check fails, the error is logged and no call events arrive, so the
        // screen never hears of a call.
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            Logger.error(e);
        }
    }

    public void stop(Activity activity) {
        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE unregisters; the null checks make stop harmless when start never
            // registered anything.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
    }

    public void release() {
        listener = null;
        telephonyManager = null;
    }
}
