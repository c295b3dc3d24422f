// Stands in for the maker's SDK initializer: keeps the adm flag and the build-info supplier that
// the SDK asks when it reports the app (the supplier is not called at init).
package com.taltalia.common.init;

import java.util.function.Supplier;

public final class SdkInitializer {

    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private volatile boolean adm;
    private volatile Supplier<String> buildInfo;

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(boolean adm, Supplier<String> buildInfo) {
        this.adm = adm;
        this.buildInfo = buildInfo;
    }
}
