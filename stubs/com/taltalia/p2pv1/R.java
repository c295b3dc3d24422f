// Stand-in for the SDK library's resource class (p2pv1.R): as an Android library R inside an app, its ids are the app's own ids.
package com.taltalia.p2pv1;

public final class R {
    public static final class string {
        public static final int app_name = com.vimar.viewdoor.R.string.app_name;
    }
}
