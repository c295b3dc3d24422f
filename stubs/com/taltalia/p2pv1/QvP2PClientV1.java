// Stand-in for the SDK's P2P client (p2pv1.QvP2PClientV1) that the SDK is handed at start; its work is done by QvJniApi over the simulated world.
package com.taltalia.p2pv1;

public class QvP2PClientV1 {
    private static final QvP2PClientV1 INSTANCE = new QvP2PClientV1();

    public static QvP2PClientV1 getInstance() {
        return INSTANCE;
    }
}
