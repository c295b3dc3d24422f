/*
 * Reads the current Firebase Instance ID token through the shared FirebaseInstanceId instance; the
 * class itself keeps no state.
 */
package com.taltalia.ubell.publico.util;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * The push token the alarm service sends pushes to.
 */
public class PushUtils {

    /**
     * The Firebase token, or null while Firebase has none yet.
     */
    public static String getPushToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
