// Stand-in for the SDK's online-status cache (qvnet.device.OnlineStatusManager): the statuses the P2P server reported for the devices queried, and who listens.
package com.taltalia.qvnet.device;

import com.taltalia.publico.entity.QvDeviceOnlineStatus;
import com.taltalia.world.World;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OnlineStatusManager {
    private static final OnlineStatusManager INSTANCE = new OnlineStatusManager();

    private final Map<String, QvDeviceOnlineStatus> statuses = new HashMap<>();
    private final List<OnlineStatusListener> listeners = new CopyOnWriteArrayList<>();

    public static OnlineStatusManager getInstance() {
        return INSTANCE;
    }

    /** The last status reported for the uid, or null when it was never queried. */
    public synchronized QvDeviceOnlineStatus getStatus(String uid) {
        return statuses.get(uid);
    }

    /** Asks the P2P server for the device's status; the answer comes as a report. */
    public void query(String uid) {
        World world = World.get();
        world.post(World.CLOUD_DELAY, () -> report(new QvDeviceOnlineStatus(uid, world.status(world.device(uid)))));
        synchronized (this) {
            if (!statuses.containsKey(uid)) {
                statuses.put(uid, null);
            }
        }
    }

    /** A status report from the P2P server: cached when the device is watched, then handed to the listeners. */
    public void report(QvDeviceOnlineStatus status) {
        synchronized (this) {
            if (!statuses.containsKey(status.getUid())) {
                return;
            }
            statuses.put(status.getUid(), status);
        }
        World.get().post(0, () -> {
            for (OnlineStatusListener listener : listeners) {
                listener.onOnlineStatus(status);
            }
        });
    }

    public void addListener(OnlineStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnlineStatusListener listener) {
        listeners.remove(listener);
    }

    /** Forgets every status (a new world); the app's listeners stay. */
    public synchronized void clear() {
        statuses.clear();
    }

    public interface OnlineStatusListener {
        void onOnlineStatus(QvDeviceOnlineStatus status);
    }
}
