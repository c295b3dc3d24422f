// Stand-in for the player's audio (qvplayer.audio.AudioPlayerManager): talk connections to simulated devices, sending the phone's voice and listening to a window's sound.
package com.taltalia.qvplayer.audio;

import com.taltalia.world.World;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AudioPlayerManager {
    /** Talk connection states. */
    public static final int TALK_NONE = 0;
    public static final int TALK_CONNECTING = 2;
    public static final int TALK_FAILED = 3;
    public static final int TALK_CONNECTED = 4;

    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();

    private final Map<String, Talk> talks = new HashMap<>();
    private final Set<Integer> listening = new HashSet<>();
    private Talk sending;

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    /** Opens a talk connection at url ("quii://user:password@127.0.0.1:port/talk/..."); it is connected after a moment when the device lets it in. */
    public void startTalking(String url, String dataEncodeKey) {
        Talk talk;
        synchronized (this) {
            talk = new Talk(url);
            talk.state = TALK_CONNECTING;
            talks.put(url, talk);
        }
        World world = World.get();
        world.post(World.CONNECT_DELAY, () -> {
            World.StreamUrl address = World.StreamUrl.parse(url);
            World.SimDevice device = world.deviceAtPort(address.port);
            synchronized (this) {
                if (talks.get(url) != talk) {
                    return;
                }
                boolean ok = device != null && device.isOnline() && device.opensWith(address.password)
                        && device.dataEncodeKey.equals(dataEncodeKey);
                talk.uid = ok ? device.uid : null;
                talk.state = ok ? TALK_CONNECTED : TALK_FAILED;
                if (ok && talk.sendWhenConnected) {
                    startSendVoice(url);
                }
            }
        });
    }

    public void stopTalking(String url) {
        synchronized (this) {
            Talk talk = talks.remove(url);
            if (talk != null && talk == sending) {
                stopSendVoice();
            }
        }
    }

    /** The state of the talk connection named by its url (or its device's uid): 0 none, 2 connecting, 3 failed, 4 connected. */
    public synchronized int getTalkStatus(String id) {
        Talk talk = find(id);
        return talk == null ? TALK_NONE : talk.state;
    }

    private Talk find(String id) {
        Talk talk = talks.get(id);
        if (talk == null) {
            for (Talk candidate : talks.values()) {
                if (id != null && id.equals(candidate.uid)) {
                    return candidate;
                }
            }
        }
        return talk;
    }

    /** The phone's microphone goes to the device of the talk connection, once it is connected. */
    public synchronized void startSendVoice(String id) {
        Talk talk = find(id);
        if (talk != null && talk.state == TALK_CONNECTING) {
            talk.sendWhenConnected = true;
        }
        if (talk == null || talk.state != TALK_CONNECTED) {
            return;
        }
        stopSendVoice();
        sending = talk;
        World.SimDevice device = World.get().device(talk.uid);
        synchronized (World.get()) {
            device.hearingPhone = true;
            device.talkSessions++;
        }
    }

    public synchronized void stopSendVoice() {
        for (Talk talk : talks.values()) {
            talk.sendWhenConnected = false;
        }
        if (sending == null) {
            return;
        }
        World.SimDevice device = World.get().device(sending.uid);
        if (device != null) {
            synchronized (World.get()) {
                device.hearingPhone = false;
            }
        }
        sending = null;
    }

    /** Plays the sound of the live window. */
    public synchronized void startListening(int channel) {
        listening.add(channel);
    }

    public synchronized void stopListening(int channel) {
        listening.remove(channel);
    }

    private static final class Talk {
        final String url;
        String uid;
        int state;
        /** The microphone was asked for while the connection was still connecting. */
        boolean sendWhenConnected;

        Talk(String url) {
            this.url = url;
        }
    }
}
