// Stands in for the maker's SDK bit helper (also imported as common.util.BitUtil): the bits of a
// byte (index i = bit i, lowest first), single bits of a long, hex text and ints from bytes.
package com.taltalia.core.util;

public final class BitUtil {

    private BitUtil() {
    }

    /** Eight entries of 0 or 1; entry i is bit i of the byte (entry 0 the lowest). */
    public static byte[] toBits(byte value) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            bits[i] = (byte) ((value >> i) & 1);
        }
        return bits;
    }

    public static long setBit(long value, int index, boolean on) {
        return on ? value | (1L << index) : value & ~(1L << index);
    }

    public static boolean getBit(long value, int index) {
        return ((value >> index) & 1L) == 1L;
    }

    /** Lower-case hex digits, two per byte, e.g. {0x12, (byte) 0xAB} gives "12ab". */
    public static String toHexString(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(Character.forDigit((b >> 4) & 0x0F, 16));
            builder.append(Character.forDigit(b & 0x0F, 16));
        }
        return builder.toString();
    }

    /** The four bytes from offset as an int: most significant byte first when bigEndian, else last. */
    public static int bytesToInt(byte[] data, int offset, boolean bigEndian) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = data[offset + (bigEndian ? i : 3 - i)] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }
}
