/*
 * Wraps AudioManager for the music stream, plus a receiver registered at runtime for the
 * volume-changed broadcast. register and unregister each do nothing when already in that state, so
 * repeated calls are harmless, but each register needs a matching unregister. The listener can be
 * swapped at any time. Each broadcast reads the volume afresh and passes it to whichever listener
 * is set, or is dropped when none is set.
 */
package com.taltalia.ubell.publico.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * The phone's media volume, and a listener told each time it changes while registered.
 */
public class VolumeController {
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    private final Context context;
    private final AudioManager audioManager;
    private VolumeListener listener;
    private BroadcastReceiver receiver;

    public interface VolumeListener {
        void onVolumeChanged(int currentVolume);
    }

    public VolumeController(Context context) {
        // The receiver is registered on the application context, so it is not tied to the context
        // of the caller.
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    public int getCurrentVolume() {
        // Without an AudioManager, both the current and the maximum volume read 0.
        return audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager == null ? 0 : audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void register() {
        if (receiver != null) return;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener != null) {
                    listener.onVolumeChanged(getCurrentVolume());
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(VOLUME_CHANGED_ACTION));
    }

    public void unregister() {
        if (receiver == null) return;
        context.unregisterReceiver(receiver);
        receiver = null;
    }
}
