package com.taltalia.ubell.main.contract;

public interface SettingsContract {
    interface SettingsPresenter extends com.qing.mvpart.a.d {
        void showProgress();

        void hideProgress();

        void onRefresh();

        void showDialog();

        int getSelectedPosition();

        int getSelectedCount();

        void setSelectedPosition(int position);

        void showMode(int mode);
    }

    interface SettingsView extends com.qing.mvpart.a.e {
        void onPushChanged(boolean isPush);

        void onModeChanged(int mode);

        void onSoundChanged(boolean isSound);

        void onTimeoutChanged(int timeout);

        void onLockChanged(boolean isLock);
    }

    interface SettingsModel extends com.qing.mvpart.a.c {

        void setPushEnabled(boolean enabled);

        void setSoundEnabled(boolean enabled);

        void setPlayMode(int position);

        void setSwitchMode(int position);


        void setLocked(boolean enabled);

        /**
         * isPushEnabled and isSoundEnabled read back the values written by setPushEnabled and
         * setSoundEnabled.
         */
        boolean isPushEnabled();

        boolean isSoundEnabled();

        /**
         * getTimeout reads the value setPlayMode writes, and getRetryLimit reads the one
         * setSwitchMode writes.
         */
        int getTimeout();

        int getRetryLimit();

        boolean isLockEnabled();
    }
}
