// Stands in for the maker's SDK byte codec (also imported as core.util.ByteCodec): bytes carried
// as upper-case hex text (a device's transparent base data, channels info, Wi-Fi credentials).
package com.taltalia.common.util;

public final class ByteCodec {

    private ByteCodec() {
    }

    /** Bytes to hex text. */
    public static String encode(byte[] data) {
        return HexUtils.bytesToHex(data);
    }

    /** Hex text to bytes; null gives no bytes. Text that is not hex throws IllegalArgumentException. */
    public static byte[] decode(String hex) {
        return HexUtils.hexToBytes(hex);
    }

    /** Same as decode(String). */
    public static byte[] toBytes(String hex) {
        return HexUtils.hexToBytes(hex);
    }

    /** Same as encode: the hex text that toBytes reads back. */
    public static String decode(byte[] data) {
        return HexUtils.bytesToHex(data);
    }
}
