/*
 * Declares the settings interfaces for push, sound, lock, play mode and preview time. The
 * presenter toggles the three boolean settings, sets the two int settings and reads them back. The
 * view gets one change callback for each setting, and the model stores each value through a setter
 * and getter pair.
 */
package com.taltalia.ubell.main.contract;

public interface SettingsContract {
    interface SettingsPresenter extends com.qing.mvpart.a.PresenterApi {
        void togglePush();

        void toggleLock();

        void toggleSound();

        void loadSettings();

        int getPlayMode();

        int getPreviewTime();

        void setPlayMode(int mode);

        void setPreviewTime(int seconds);
    }

    interface SettingsView extends com.qing.mvpart.a.ViewApi {
        /**
         * Each of the five callbacks receives a new value, as a boolean for push, sound and lock
         * and as an int for mode and timeout.
         */
        void onPushChanged(boolean isPush);

        void onModeChanged(int mode);

        void onSoundChanged(boolean isSound);

        void onTimeoutChanged(int timeout);

        void onLockChanged(boolean isLock);
    }

    interface SettingsModel extends com.qing.mvpart.a.ModelApi {

        /**
         * The model has no toggle methods, only an explicit setter for each of the five settings
         * and a matching getter.
         */
        void setPushEnabled(boolean enabled);

        void setSoundEnabled(boolean enabled);

        void setPlayMode(int mode);

        void setPreviewTime(int seconds);


        void setLocked(boolean enabled);

        boolean isPushEnabled();

        boolean isSoundEnabled();

        /**
         * getPlayMode reads the value setPlayMode writes, and getPreviewTime reads the one
         * setPreviewTime writes.
         */
        int getPlayMode();

        int getPreviewTime();

        boolean isLockEnabled();
    }
}
