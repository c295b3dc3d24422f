/*
 * Decodes a per-device channel byte record, given as raw bytes or as a hex string, into channel
 * counts and into per-channel maps for enabled, lock and talk state. parse runs once from either
 * constructor and reads the sections in order: a four-byte header, enabled bits, one lock byte per
 * channel, talk bits and four trailing bytes. Each section is read only if enough bytes remain
 * from the current offset. The query methods treat a missing map or a missing channel as allowed.
 */
package com.taltalia.ubell.publico.entity;

import android.text.TextUtils;

import com.taltalia.core.util.BitUtil;
import com.taltalia.common.util.ByteCodec;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DeviceChannelsInfo {
    private byte[] data;
    /**
     * These defaults of one channel, one camera and no CCTV stay in place when the input is null
     * or shorter than four bytes.
     */
    private int sumNum = 1;
    private int cameraNum = 1;
    private int cctvNum = 0;
    private Map<Integer, Boolean> channelsState = null;
    private Map<Integer, Byte> channelsLockState = null;
    private Map<Integer, Boolean> channelsTalkState = null;
    private byte[] trailingBytes = null;

    public DeviceChannelsInfo(String hexString) {
        // A null or empty hex string counts as no data, so the defaults apply.
        parse(TextUtils.isEmpty(hexString) ? null : ByteCodec.toBytes(hexString));
    }

    public DeviceChannelsInfo(byte[] data) {
        parse(data);
    }

    private void parse(byte[] data) {
        if (data == null || data.length < 4) {
            return;
        }
        this.data = data;
        // Byte 0 is not read. Bytes 1 to 3 are the total, camera and CCTV counts, taken as signed
        // bytes, so a byte of 0x80 or above gives a negative count.
        sumNum = data[1];
        cameraNum = data[2];
        cctvNum = data[3];
        // A negative total leaves all maps null, so every channel then reads as enabled, unlocked
        // and talk-enabled.
        if (sumNum < 0) {
            return;
        }
        int cursor = 4;
        // One bit per channel, rounded up to whole bytes: a total of 10 needs (10 + 7) / 8 = 2
        // bytes, and a total of 0 needs none.
        int channelStateLen = (sumNum + 7) / 8;
        if (data.length >= cursor + channelStateLen) {
            channelsState = new HashMap<>(sumNum);
            for (int index = 0; index < channelStateLen; index++) {
                byte[] bValue = BitUtil.toBits(data[4 + index]);
                // The first four bits of a byte go to keys from index * 4 + 1, and the rest to
                // keys shifted by cameraNum. With cameraNum 4, byte 0 sets keys 1 to 4 and then
                // keys 5 onward. A key that is written twice keeps the later value.
                for (int j = 0; j < bValue.length; j++) {
                    if (j < 4) {
                        channelsState.put(index * 4 + 1 + j, bValue[j] == 1);
                    } else {
                        channelsState.put(index * 4 + cameraNum + 1 + j - 4, bValue[j] == 1);
                    }
                }
            }
            cursor += channelStateLen;
        }
        if (data.length >= cursor + sumNum) {
            channelsLockState = new HashMap<>(sumNum);
            // Lock bytes are stored whole, keyed 1 to sumNum. isChannelUnlocked later picks one
            // bit per sub-channel out of them.
            for (int index = 0; index < sumNum; index++) {
                channelsLockState.put(index + 1, data[cursor + index]);
            }
            cursor += sumNum;
        }

        channelStateLen = (sumNum + 7) / 8;
        // Talk bits are read only when the lock bytes were read, because their offset depends on
        // having moved past those bytes.
        if (channelsLockState != null && data.length >= cursor + channelStateLen) {
            channelsTalkState = new HashMap<>();
            for (int index = 0; index < channelStateLen; index++) {
                // talk bytes follow the header, the channel state bytes and the lock bytes
                byte talkByte = data[cursor + index];
                byte[] bValue = BitUtil.toBits(talkByte);
                for (int j = 0; j < bValue.length; j++) {
                    if (j < 4) {
                        channelsTalkState.put(index * 4 + 1 + j, bValue[j] == 1);
                    } else {
                        channelsTalkState.put(index * 4 + cameraNum + 1 + j - 4, bValue[j] == 1);
                    }
                }
            }
            cursor += channelStateLen;
        }

        if (data.length >= cursor + 4) {
            trailingBytes = Arrays.copyOfRange(data, cursor, cursor + 4);
        }
    }

    public int getCctvNum() {
        return cctvNum;
    }

    public int getCameraNum() {
        return cameraNum;
    }

    public boolean isChannelEnabled(int channel) {
        return channelsState == null || channelsState.get(channel) == null || channelsState.get(channel);
    }

    public boolean isChannelUnlocked(int channel, int subChannel) {
        // subChannel is 1-based, so subChannel 1 tests the first entry of the lock byte's bits. A
        // channel counts as unlocked when that bit is 1 or when it has no lock byte.
        return channelsLockState == null || channelsLockState.get(channel) == null ||
                BitUtil.toBits(channelsLockState.get(channel))[subChannel - 1] == 1;
    }

    public boolean isChannelTalkEnabled(int channel) {
        return channelsTalkState == null || channelsTalkState.get(channel) == null || channelsTalkState.get(channel);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceChannelsInfo)) return false;
        DeviceChannelsInfo other = (DeviceChannelsInfo) o;
        // Equality and hash use only the raw bytes, so two instances built from null or too-short
        // input are equal, since both keep data null.
        return Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return "DeviceChannelsInfo{" +
                "data=" + Arrays.toString(data) +
                ", sumNum=" + sumNum +
                ", cameraNum=" + cameraNum +
                ", cctvNum=" + cctvNum +
                ", channelsState=" + channelsState +
                ", channelsLockState=" + channelsLockState +
                ", channelsTalkState=" + channelsTalkState +
                '}';
    }
}
