package com.taltalia.ubell.main.presenter2;

import com.qing.mvpart.base.MvpView;
import com.taltalia.ubell.main.contract.SettingsContract;

public class TogglePresenter
        extends MvpView<SettingsContract.SettingsModel, SettingsContract.SettingsView>
        implements SettingsContract.SettingsPresenter {

    /**
     * These mirror the model flags and are loaded in loadSettings. Each toggle flips its mirror and
     * then writes it to the model.
     */
    private boolean pushOn, soundOn, lockOn;

    public TogglePresenter(SettingsContract.SettingsModel model, SettingsContract.SettingsView view) {
        super(model, view);
    }

    @Override
    public void togglePush() {
        // The flip is only correct after loadSettings has loaded pushOn. Before that it starts from
        // false.
        pushOn = !pushOn;
        getModel().setPushEnabled(pushOn);
        getView().onPushChanged(pushOn);
    }

    @Override
    public void toggleSound() {
        soundOn = !soundOn;
        getModel().setSoundEnabled(soundOn);
        getView().onSoundChanged(soundOn);
    }

    @Override
    public void loadSettings() {
        pushOn = getModel().isPushEnabled();
        soundOn = getModel().isSoundEnabled();
        lockOn = getModel().isLockEnabled();
        getView().onPushChanged(pushOn);
        getView().onSoundChanged(soundOn);
        getView().onLockChanged(lockOn);
        // The mode row and the timeout row get the same values getPlayMode and getPreviewTime
        // return.
        getView().onModeChanged(getModel().getPlayMode());
        getView().onTimeoutChanged(getModel().getPreviewTime());
    }

    @Override
    public void toggleLock() {
        lockOn = !lockOn;
        getModel().setLocked(lockOn);
        getView().onLockChanged(lockOn);
    }

    @Override
    public void setPlayMode(int mode) {
        getModel().setPlayMode(mode);
        getView().onModeChanged(mode);
    }

    @Override
    public int getPlayMode() {
        return getModel().getPlayMode();
    }

    @Override
    public int getPreviewTime() {
        return getModel().getPreviewTime();
    }

    @Override
    public void setPreviewTime(int seconds) {
        getModel().setPreviewTime(seconds);
        getView().onTimeoutChanged(seconds);
    }
}
