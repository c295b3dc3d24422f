/*
 * playWifiInfo runs the blocking play through fromCallable on the io scheduler, so a subscriber
 * gets 0 only after the whole clip has sounded. queryState reads the device's state synchronously
 * through DeviceManager.
 */
package com.taltalia.ubell.device.add.model;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.qing.mvpart.base.BaseModel;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.publico.connect.DeviceManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;

/**
 * Plays the router network to a device listening for it, and reads the device's online state.
 * The text "name\npassword" (UTF-8) is played half a byte per tone: 16 tones from 1000 Hz in
 * steps of 200 Hz, 60 ms each.
 */
public class VoiceSetModel extends BaseModel {
    private static final int SAMPLE_RATE = 16000;
    private static final int TONE_MILLIS = 60;
    private static final int BASE_FREQUENCY = 1000;
    private static final int FREQUENCY_STEP = 200;

    /**
     * Emits 0 once the sound has been played.
     */
    public Observable<Integer> playWifiInfo(DeviceAddInfo info) {
        return Observable.fromCallable(() -> play(info.getWifiName() + "\n" + info.getWifiPassword()))
                .subscribeOn(Schedulers.io());
    }

    public int queryState(String uid) {
        return DeviceManager.getInstance().getDeviceStatus(uid);
    }

    private static int play(String text) throws InterruptedException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // 16000 * 60 / 1000 = 960 samples per tone.
        int toneSamples = SAMPLE_RATE * TONE_MILLIS / 1000;
        // 16-bit PCM samples, little-endian, as bytes.
        byte[] pcm = new byte[data.length * 2 * toneSamples * 2];
        int offset = 0;
        for (byte value : data) {
            // The high nibble plays first, so 'a' (0x61) plays 6, then 1. The mask keeps both
            // halves within 0 to 15, even for the negative bytes of non-ASCII UTF-8.
            for (int half : new int[]{(value >> 4) & 0x0F, value & 0x0F}) {
                // A nibble of 6 gives 1000 + 200 * 6 = 2200 Hz. The top value, 15, gives 4000 Hz,
                // below the 8000 Hz that a 16000 Hz rate can carry.
                double frequency = BASE_FREQUENCY + FREQUENCY_STEP * half;
                for (int i = 0; i < toneSamples; i++) {
                    short sample = (short) (Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE) * Short.MAX_VALUE * 0.8);
                    // Low byte, then high byte: the little-endian order that ENCODING_PCM_16BIT
                    // expects.
                    pcm[offset++] = (byte) sample;
                    pcm[offset++] = (byte) (sample >> 8);
                }
            }
        }
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
        try {
            track.write(pcm, 0, pcm.length);
            track.play();
            // pcm.length / 2 samples at the sample rate: 19200 / 2 * 1000 / 16000 = 600 ms, so
            // stop comes once the last tone has played.
            Thread.sleep((long) pcm.length / 2 * 1000 / SAMPLE_RATE);
            track.stop();
        } finally {
            // The track is released even when the sleep is interrupted.
            track.release();
        }
        return 0;
    }
}
