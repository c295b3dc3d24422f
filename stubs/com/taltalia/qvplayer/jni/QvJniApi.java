// Stand-in for the player's native P2P port server (qvplayer.jni.QvJniApi): local ports that lead to devices of the simulated world.
package com.taltalia.qvplayer.jni;

import com.taltalia.core.QvCore;
import com.taltalia.world.World;

public class QvJniApi {
    private static boolean udpTransConn;

    /**
     * Opens a local port to the device: type 0 media, 1 CGI. -1 when the P2P service is not
     * started or the device cannot be reached.
     */
    public static int addPortByP2P(String uid, int type, int reserved) {
        if (!QvCore.getInstance().isStarted()) {
            return -1;
        }
        return World.get().openPort(uid, type);
    }

    public static void deletePortByP2P(int port) {
        World.get().closePort(port);
    }

    /** Drops every port (the network changed). */
    public static void ResetNetPortServer() {
        World.get().closeAllPorts();
    }

    public static void SetUdpTransConn(boolean enabled) {
        udpTransConn = enabled;
    }

    /** 2 when the P2P service runs and reaches its server, else 0. */
    public static int getP2pState() {
        return QvCore.getInstance().isStarted() && World.get().cloudOnline ? 2 : 0;
    }

    /** How the phone reaches the device: 1 LAN, 2 P2P, 3 relay; 0 when it cannot. */
    public static int getDevConnMode(String uid) {
        World.SimDevice device = World.get().device(uid);
        if (device == null || !device.isOnline()) {
            return 0;
        }
        return udpTransConn ? 3 : device.connMode;
    }
}
