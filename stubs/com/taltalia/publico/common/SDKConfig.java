// Stands in for the maker's SDK switches the app sets at start: HTTP debugging, development mode,
// and whether the SDK signs in with an account.
package com.taltalia.publico.common;

public final class SDKConfig {

    public static volatile boolean DEBUG_HTTP = false;
    public static volatile boolean DEV_MODE = false;
    public static volatile boolean isAccountLogin = true;

    private SDKConfig() {
    }
}
