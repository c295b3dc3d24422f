package com.taltalia.ubell.me.contract;

public interface AboutContract {
    /**
     * The model side of the About screen: it holds nothing, the version comes from the package.
     */
    interface AboutModel extends com.qing.mvpart.a.c {
    }

    interface AboutView extends com.qing.mvpart.a.e {
        void setVersionName(String versionName);

        /**
         * The build stamp, shown after the version name set before.
         */
        void showVersion(String version);
    }

    interface AboutPresenter extends com.qing.mvpart.a.d {
        void loadVersionInfo();
    }
}
