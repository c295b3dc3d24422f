// Stand-in for the player's play-type constants (qvplayer.publico.data.QvPlayParams).
package com.taltalia.qvplayer.publico.data;

public class QvPlayParams {
    /** A window that plays a device's live stream. */
    public static final int PLAYTYPEOFCOMMON = 0;
}
