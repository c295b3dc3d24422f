// Stand-in for Firebase's messaging settings (com.google.firebase.messaging.FirebaseMessaging): whether a push token is made on its own at start.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private boolean autoInitEnabled = true;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public synchronized void setAutoInitEnabled(boolean enabled) {
        // Only stores the flag; Firebase's own setter given true also starts making a token.
        this.autoInitEnabled = enabled;
    }
}
