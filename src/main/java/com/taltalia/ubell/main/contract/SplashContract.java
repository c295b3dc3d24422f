/*
 * Declares the splash screen's parts. onStart runs once permissions are granted, the login check
 * reports through onLoginChecked, and navigateTo leaves the splash for the chosen screen class.
 */
package com.taltalia.ubell.main.contract;

public interface SplashContract {
    /**
     * The splash's model side (LoadingModel). The presenter only checks that it is still held.
     */
    interface SplashModel extends com.qing.mvpart.a.ModelApi {
    }

    interface LoadingView extends com.qing.mvpart.a.ViewApi {
        /**
         * Opens the next screen and closes the splash.
         */
        void navigateTo(Class<?> clz);
    }

    interface LoadingPresenterContract extends com.qing.mvpart.a.PresenterApi {
        /**
         * The permissions are granted: the splash may move on.
         */
        void onStart();

        /**
         * The login check is done, with either result.
         */
        void onLoginChecked(boolean isLogin);
    }
}
