package com.taltalia.ubell.me.contract;

/**
 * Groups the About screen's model, view and presenter interfaces: the presenter's loadVersionInfo
 * leads to setVersionName and showVersion on the view.
 */
public interface AboutContract {
    /**
     * The model side of the About screen: it holds nothing, the version comes from the package.
     */
    interface AboutModel extends com.qing.mvpart.a.ModelApi {
    }

    interface AboutView extends com.qing.mvpart.a.ViewApi {
        void setVersionName(String versionName);

        /**
         * The build stamp, shown after the version name set before.
         */
        void showVersion(String version);
    }

    interface AboutPresenter extends com.qing.mvpart.a.PresenterApi {
        void loadVersionInfo();
    }
}
