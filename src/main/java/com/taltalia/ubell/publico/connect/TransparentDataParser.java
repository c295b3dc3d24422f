/*
 * Every reader but isValid goes through firstByte, which reads the byte unsigned, so results lie
 * in 0 to 255 and -1 can only mean no data.
 */
package com.taltalia.ubell.publico.connect;

/**
 * Reads the transparent data a device sends over a live stream, by message type. Each reader
 * returns the value, or -1 when the payload is too short to hold one.
 */
public class TransparentDataParser {

    /**
     * Type 5: the device's work state in the first byte (1 idle, 4 in a call).
     */
    public static int parseWorkState(byte[] data) {
        return firstByte(data);
    }

    /**
     * Type 4: the unlock result in the first byte (0 opened, else refused).
     */
    public static int parseUnlockResult(byte[] data) {
        return firstByte(data);
    }

    /**
     * Type 2: the fps mode in the first byte (0 normal, 1 low, 2 picture).
     */
    public static int parseFps(byte[] data) {
        return firstByte(data);
    }

    /**
     * Type 1: the call state in the first byte (0 hung up at the device, 1 busy, 2 channel gone).
     */
    public static int parseCallState(byte[] data) {
        return firstByte(data);
    }

    /**
     * Type 9: a channel switch result. The first byte is 0 when the switch is done; any other value
     * needs the reason in the second byte.
     */
    public static boolean isValid(byte[] data) {
        // Example: {0} is valid, {3} is not because it has no reason byte, {3, 7} is; null or
        // empty is never valid.
        return data != null && data.length > 0 && (data[0] == 0 || data.length > 1);
    }

    private static int firstByte(byte[] data) {
        if (data == null || data.length < 1) {
            return -1;
        }
        // Masking with 0xFF turns the byte 0xFF into 255 instead of -1, keeping it apart from the
        // no-data result.
        return data[0] & 0xFF;
    }
}
