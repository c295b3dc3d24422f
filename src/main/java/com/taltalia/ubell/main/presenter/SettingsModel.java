/*
 * Reads and writes each settings value straight through the AppConfig singleton, with a setter and
 * a getter for each one. The model keeps no state of its own, so a getter returns whatever
 * AppConfig holds at that moment. The names don't always match: the push switch lives in the
 * notification-sound value and the sound switch in the vibration value.
 */
package com.taltalia.ubell.main.presenter;

import com.taltalia.ubell.main.contract.SettingsContract;
import com.taltalia.ubell.publico.util.AppConfig;

public class SettingsModel extends com.qing.mvpart.a.ModelBase implements SettingsContract.SettingsModel {

    @Override
    public void setPushEnabled(boolean enable) {
        // The push switch is stored as AppConfig's notification-sound value, and isPushEnabled
        // reads it back.
        AppConfig.getInstance().setNotificationSound(enable);
    }

    @Override
    public boolean isPushEnabled() {
        return AppConfig.getInstance().isNotificationSound();
    }

    @Override
    public void setSoundEnabled(boolean enable) {
        // The sound switch is stored in the vibration setting.
        AppConfig.getInstance().setVibration(enable);
    }

    @Override
    public boolean isSoundEnabled() {
        return AppConfig.getInstance().isVibration();
    }

    @Override
    public void setPlayMode(int playMode) {
        // The play mode is written with setAscm; getPlayMode reads it back through getAscm.
        AppConfig.getInstance().setAscm(playMode);
    }

    @Override
    public int getPlayMode() {
        // Returns the value setPlayMode stores via setAscm.
        return AppConfig.getInstance().getAscm();
    }

    @Override
    public int getPreviewTime() {
        // Returns the value setPreviewTime stores via setAdpt.
        return AppConfig.getInstance().getAdpt();
    }

    @Override
    public void setPreviewTime(int adpt) {
        // setPreviewTime writes with setAdpt, the counterpart of getPreviewTime's getAdpt.
        AppConfig.getInstance().setAdpt(adpt);
    }

    @Override
    public void setLocked(boolean enable) {
        // The lock flag is written with setAiar, and isLockEnabled reads it back through isAiar.
        AppConfig.getInstance().setAiar(enable);
    }

    @Override
    public boolean isLockEnabled() {
        return AppConfig.getInstance().isAiar();
    }
}
