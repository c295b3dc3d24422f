// Stand-in for the SDK's push channel from the cloud (qvweb.userauth.DownChannelManager): connected while the P2P service runs and the cloud is reachable.
package com.taltalia.qvweb.userauth;

import com.taltalia.core.QvCore;
import com.taltalia.world.World;

public class DownChannelManager {
    private static final DownChannelManager INSTANCE = new DownChannelManager();

    public static DownChannelManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return QvCore.getInstance().isStarted() && World.get().cloudOnline;
    }
}
