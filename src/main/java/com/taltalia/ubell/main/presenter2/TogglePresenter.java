package com.taltalia.ubell.main.presenter2;

import com.qing.mvpart.base.MvpView;
import com.taltalia.ubell.main.contract.SettingsContract;

public class TogglePresenter
        extends MvpView<SettingsContract.SettingsModel, SettingsContract.SettingsView>
        implements SettingsContract.SettingsPresenter {

    /**
     * These mirror the model flags and are loaded in showDialog. Each toggle flips its mirror and
     * then writes it to the model.
     */
    private boolean audioOn, micOn, recordOn;

    public TogglePresenter(SettingsContract.SettingsModel model, SettingsContract.SettingsView view) {
        super(model, view);
    }

    @Override
    public void showProgress() {
        // The flip is only correct after showDialog has loaded audioOn. Before that it starts from
        // false.
        audioOn = !audioOn;
        getModel().setPushEnabled(audioOn);
        getView().onPushChanged(audioOn);
    }

    @Override
    public void onRefresh() {
        micOn = !micOn;
        getModel().setSoundEnabled(micOn);
        getView().onSoundChanged(micOn);
    }

    @Override
    public void showDialog() {
        audioOn = getModel().isPushEnabled();
        micOn = getModel().isSoundEnabled();
        recordOn = getModel().isLockEnabled();
        getView().onPushChanged(audioOn);
        getView().onSoundChanged(micOn);
        getView().onLockChanged(recordOn);
        // The mode row gets getTimeout, the same value getSelectedPosition returns. The timeout
        // row gets getRetryLimit, matching getSelectedCount.
        getView().onModeChanged(getModel().getTimeout());
        getView().onTimeoutChanged(getModel().getRetryLimit());
    }

    @Override
    public void hideProgress() {
        recordOn = !recordOn;
        getModel().setLocked(recordOn);
        getView().onLockChanged(recordOn);
    }

    @Override
    public void setSelectedPosition(int position) {
        getModel().setPlayMode(position);
        getView().onModeChanged(position);
    }

    @Override
    public int getSelectedPosition() {
        return getModel().getTimeout();
    }

    @Override
    public int getSelectedCount() {
        return getModel().getRetryLimit();
    }

    @Override
    public void showMode(int mode) {
        getModel().setSwitchMode(mode);
        getView().onTimeoutChanged(mode);
    }
}
