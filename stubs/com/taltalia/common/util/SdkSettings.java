// Stands in for the maker's SDK settings: the app name the SDK names its folders and reports with.
package com.taltalia.common.util;

public final class SdkSettings {

    private static volatile String appName;

    private SdkSettings() {
    }

    public static void setAppName(String name) {
        appName = name;
    }
}
