// Stand-in for Firebase's messaging service base (com.google.firebase.messaging.FirebaseMessagingService): the world's push delivery creates the app's subclass and calls it as FCM would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** The intent action the app's service is declared for in the manifest. */
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onSendError(String messageId, Exception exception) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Gives a service created by the push delivery its context. */
    public final void attach(Context context) {
        attachBaseContext(context);
    }
}
