// Stand-in for Firebase's instance id (com.google.firebase.iid.FirebaseInstanceId): the push token of this install, made once and announced to the app's messaging service.
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;
import com.taltalia.world.World;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The install's token; the first call with auto-init on makes it (onNewToken follows). Null while none exists. */
    public String getToken() {
        World world = World.get();
        String token;
        synchronized (world) {
            if (world.installToken == null && FirebaseMessaging.getInstance().isAutoInitEnabled()) {
                // Makes the token here, synchronously, where Firebase returns null and makes it in
                // the background.
                world.installToken = "fcm-" + UUID.randomUUID();
                token = world.installToken;
            } else {
                return world.installToken;
            }
        }
        world.deliverToken(token);
        return token;
    }
}
