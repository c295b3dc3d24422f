// Stands in for the maker's SDK shared state: the media folders the SDK was given at
// QvCore.initParams (each ending in a separator), the signed-in account's id and the P2P client
// the app hands over.
package com.taltalia.publico.common;

import com.taltalia.p2pv1.QvP2PClientV1;

public final class SDKVariates {

    /** Snapshots (the app's album). */
    public static volatile String ALBUM_PATH;
    /** Recordings. */
    public static volatile String VIDEO_PATH;
    /** Device cover thumbnails. */
    public static volatile String THUMBNAIL_PATH;
    /** The cloud id of the signed-in account; null when none is signed in. */
    public static volatile String ACCOUNT_ID;

    private static volatile QvP2PClientV1 p2pManager;

    private SDKVariates() {
    }

    public static void setP2PManager(QvP2PClientV1 manager) {
        p2pManager = manager;
    }
}
