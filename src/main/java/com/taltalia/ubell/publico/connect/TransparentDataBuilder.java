/*
 * Builds and reads the small byte payloads of device commands: most requests are one byte, and the
 * command-parameter payload is a three-byte header followed by text. Nothing here keeps state;
 * each builder returns a new array.
 */
package com.taltalia.ubell.publico.connect;

import java.nio.charset.StandardCharsets;

/**
 * Builds the transparent data the app sends to a device over a live stream. The command number
 * each goes with is chosen by the sender.
 */
public class TransparentDataBuilder {

    /**
     * Command 3: sets the fps mode (0 normal, 1 low, 2 picture).
     */
    public static byte[] buildSetFps(int mode) {
        // Only the low eight bits of mode are kept; the modes 0 to 2 fit.
        return new byte[]{(byte) mode};
    }

    /**
     * Command 2: asks for the fps mode.
     */
    public static byte[] buildGetFps() {
        return new byte[]{0};
    }

    /**
     * Command 5: asks for the work state.
     */
    public static byte[] buildGetWorkState() {
        return new byte[]{0};
    }

    /**
     * Command 6: asks for the channels info.
     */
    public static byte[] buildGetChannelsInfo() {
        return new byte[]{0};
    }

    /**
     * Command 4: a sub-command (4 unlock) with its argument (the lock), whether the text is
     * encrypted, then the text in UTF-8.
     */
    public static byte[] buildCommandParam(int cmd, int arg, boolean isEncrypted, String content) {
        // A null content gives a payload of only the three header bytes.
        byte[] text = content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
        // Example: content "ab" gives 3 + 2 = 5 bytes, {cmd, arg, flag, 'a', 'b'}.
        byte[] data = new byte[3 + text.length];
        data[0] = (byte) cmd;
        data[1] = (byte) arg;
        data[2] = (byte) (isEncrypted ? 1 : 0);
        System.arraycopy(text, 0, data, 3, text.length);
        return data;
    }

    /**
     * Reads a call state the device sent (command 1): 0 the call ended at the device, 1 the device
     * is busy with another call; -1 for data that carries no state.
     */
    public static int parseCallState(byte[] data) {
        if (data == null || data.length == 0) {
            return -1;
        }
        // The byte is read signed here, so a value above 127 comes back negative.
        return data[0];
    }
}
