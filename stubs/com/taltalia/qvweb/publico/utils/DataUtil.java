// Stand-in for the SDK's byte helpers (qvweb.publico.utils.DataUtil): long <-> 8 bytes (big-endian) and a byte <-> 8 bit flags (index 0 = lowest bit).
package com.taltalia.qvweb.publico.utils;

public class DataUtil {
    private static final DataUtil INSTANCE = new DataUtil();

    public static DataUtil getInstanse() {
        return INSTANCE;
    }

    public byte[] long2bytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >>> (8 * (7 - i)));
        }
        return bytes;
    }

    public long byte2long(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < 8 && i < bytes.length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static byte[] getBooleanArray(byte b) {
        byte[] flags = new byte[8];
        for (int i = 0; i < 8; i++) {
            flags[i] = (byte) ((b >> i) & 1);
        }
        return flags;
    }

    public static byte setBooleanArray(byte[] flags) {
        int b = 0;
        for (int i = 0; i < 8 && i < flags.length; i++) {
            if (flags[i] != 0) {
                b |= 1 << i;
            }
        }
        return (byte) b;
    }
}
