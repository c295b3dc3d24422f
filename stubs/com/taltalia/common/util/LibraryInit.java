// Stands in for the maker's SDK library start-up (its native libraries): the stand-in SDK is plain
// Java, so init only records that it ran.
package com.taltalia.common.util;

public final class LibraryInit {

    private static volatile boolean initialized = false;

    private LibraryInit() {
    }

    public static void init() {
        if (!initialized) {
            initialized = true;
            Logger.info("LibraryInit", "SDK libraries ready");
        }
    }
}
