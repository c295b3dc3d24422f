/*
 * Drives the device settings screen. saveDevice stores the device, derives alarm settings from it,
 * and fills the view from local data. It then hands loadDevice to the device manager's
 * bind-password prompt; loadDevice fetches alarm settings and device info in parallel and counts
 * finishes in loadCount to hide the loading view. Toggles send changes through the model. Fps and
 * alarm changes touch local state only after success, while talk mode and the flag-30 PIN path
 * apply at once. Alarm changes are built on a copy and replace the settings field only on success.
 * saveDevice must run before the handlers, which read device and settings.
 */
package com.taltalia.ubell.device.manage.settings;

import com.qing.mvpart.base.MvpView;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.PasswordCipher;
import com.taltalia.ubell.device.manage.bean.AlarmSetting;
import com.taltalia.ubell.device.manage.contract.DeviceSettingContract;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceAbility;
import com.vimar.viewdoor.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeoutException;

public class DeviceSettingsPresenter extends MvpView<DeviceSettingContract.DeviceSettingModel, DeviceSettingContract.DeviceSettingView> implements DeviceSettingContract.DeviceSettingPresenter {

    private Device device;
    /**
     * Counts finish callbacks from the two loads started in loadDevice.
     */
    private int loadCount;
    /**
     * Last accepted alarm settings. This class replaces it with a new object and never changes it
     * in place.
     */
    private AlarmSetting settings;

    public DeviceSettingsPresenter(DeviceSettingContract.DeviceSettingModel model, DeviceSettingContract.DeviceSettingView view) {
        super(model, view);
    }

    @Override
    public void saveDevice(Device device) {
        this.device = device;
        // Deriving settings locally lets refreshAlarmState show a state before any remote load
        // returns.
        this.settings = DeviceManager.getInstance().toAlarmSetting(device);
        getModel().setDevice(device);

        bindDeviceInfo();
        refreshAlarmState();
        refreshPinToUnlockState();
        // loadDevice is passed as the callback instead of being called here, so the remote loads
        // wait on the manager's bind-password handling.
        DeviceManager.getInstance().promptBindPassword(this, device, this::loadDevice);
    }

    @Override
    public void onFpsModeChanged(final int mode) {
        // An unchanged mode returns without showing loading or contacting the device.
        if (device.getFps() == mode) return;
        getView().showLoading();
        getModel().setFpsMode(mode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>(context, this, true, getString(R.string.key_config_fail)) {
                    @Override
                    public void onSuccess(Integer integer) {
                        super.onSuccess(integer);
                        // The local fps changes only after success, so a failed request leaves the
                        // old mode shown.
                        device.setFps(mode);
                        getView().showFpsMode(mode);
                    }
                });
    }

    @Override
    public void onTalkModeChanged(int talkMode) {
        // The talk mode is saved without waiting for a result, and the view shows the new value at
        // once.
        getModel().setTalkMode(talkMode);
        getView().showTalkMode(talkMode);
    }

    @Override
    public void onUpgradeClick() {
        getModel().isReady()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>(this) {
                    @Override
                    public void onSuccess(Boolean ready) {
                        // The view shows the upgrade only when the model reports ready.
                        if (ready) getView().showUpgrade();
                    }
                });
    }

    @Override
    public void onDeleteClick() {
        getView().showLoading();
        getModel()
                .deleteDevice()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>(context, this) {
                    @Override
                    public void onSuccess(Integer integer) {
                        getView().hideLoading();
                        getView().onDeviceDeleted();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        getView().hideLoading();
                        // A timeout gets a dedicated message; any other error shows its own
                        // message text.
                        if (e instanceof TimeoutException)
                            getView().showErrorMessage(getString(R.string.key_connect_timeout));
                        else
                            getView().showErrorMessage(e.getMessage());
                    }
                });
    }

    @Override
    public void onRingAlertClick() {
        // Call and push are flipped independently, so if they differ they swap instead of lining
        // up: call on with push off becomes call off with push on.
        final AlarmSetting setting = settings.copy();
        setting.setCallEnabled(!setting.isCallEnabled());
        setting.setPushEnabled(!setting.isPushEnabled());
        getModel().setAlarmSettings(setting)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>(context, this, true, true,
                        getString(setting.isCallEnabled() ? R.string.key_call_open_fail : R.string.key_call_close_fail)) {
                    @Override
                    public void onSuccess(Integer integer) {
                        // The copy becomes the live settings only after the device accepts it, so
                        // a failure leaves the previous state.
                        settings = setting;
                        DeviceManager.getInstance().updateAlarmSetting(device, setting);
                        getView().showToast(setting.isCallEnabled() ? R.string.key_call_open_success : R.string.key_call_close_success);
                        refreshAlarmState();
                    }
                });
    }

    @Override
    public void onMoveAlertClick() {
        final AlarmSetting setting = settings.copy();
        setting.setMotionEnabled(!setting.isMotionEnabled());
        getModel().setAlarmSettings(setting)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>(context, this, true, true,
                        getString(setting.isMotionEnabled() ? R.string.key_motion_open_fail :
                                R.string.key_motion_close_fail)) {
                    @Override
                    public void onSuccess(Integer integer) {
                        settings = setting;
                        DeviceManager.getInstance().updateAlarmSetting(device, setting);
                        getView().showToast(setting.isMotionEnabled() ? R.string.key_motion_open_success :
                                R.string.key_motion_close_success);
                        // refreshAlarmState redraws the motion view too, so the new motion state
                        // shows.
                        refreshAlarmState();
                    }
                });
    }

    @Override
    public void onSyncTimeClick() {
        getModel().syncDeviceTime()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context, this, true, true, getString(R.string.key_time_sync_fail), getString(R.string.key_time_sync_success)));
    }

    @Override
    public void onRefresh() {
        if (!isViewAttached() || device == null) return;
        getView().showDeviceName(device.getDeviceName());
        // Upgrade status 4 shows the upgrade icon, the same rule as in bindDeviceInfo.
        getView().showUpgradeIconVisible(device.getUpgradeStatus() == 4);
    }

    @Override
    public void onPinToUnlockClick() {
        // When flag 30 is set, PIN-to-unlock is turned back on and its switch is refreshed;
        // otherwise the view asks for the unlock password.
        if (device.isDeviceSwitchFlag30()) {
            // The model call's result is not observed; the switch is refreshed straight away.
            getModel().setPinToUnlockOff(false);
            refreshPinToUnlockState();
        } else {
            getView().askUnlockPassword();
        }
    }

    @Override
    public void onUnlockPasswordEntered(final String password) {
        // With bit 33 the device checks the password; without it, the entry is compared locally
        // with the stored auth code.
        if (device.getDeviceAbility().isAbilityBit33()) {
            // Bit 30 selects encrypted sending, but the plain password is what gets stored on
            // success.
            String unlockPassword = device.getDeviceAbility().isAbilityBit30()
                    ? PasswordCipher.encrypt(password) : password;
            getModel().checkUnlockPassword(device, unlockPassword)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Integer>(context, this, true, true, getString(R.string.key_connect_fail)) {
                        @Override
                        public void onSuccess(Integer integer) {
                            super.onSuccess(integer);
                            if (integer == 0) {
                                Logger.d("update device password");
                                device.setUnlockPassword(password);
                                device.update();
                                getModel().setPinToUnlockOff(true);
                                getView().showToast(R.string.key_config_success);
                                refreshPinToUnlockState();
                            } else {
                                getView().showToast(R.string.key_password_incorrect);
                            }
                        }

                    });
        } else {
            // An exact, case-sensitive match against the auth code; getAuthCode() must not be
            // null.
            if (device.getAuthCode().equals(password)) {
                getModel().setPinToUnlockOff(true);
                getView().showToast(R.string.key_config_success);
                refreshPinToUnlockState();
            } else {
                getView().showToast(R.string.key_password_incorrect);
            }
        }
    }

    @Override
    public void refreshDeviceInfo() {
        bindDeviceInfo();
    }

    private void loadDevice() {
        getView().showLoading();
        // Resets the count before the two loads start reporting through onLoadFinished.
        loadCount = 0;
        getModel()
                .loadAlarmSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context, true) {
                    @Override
                    public void onNext(Object o) {
                        handleSettings((AlarmSetting) o);
                    }

                    public void handleSettings(AlarmSetting setting) {
                        // The settings are stored and pushed to the manager even when the view is
                        // already gone.
                        settings = setting;
                        DeviceManager.getInstance().updateAlarmSetting(device, setting);
                        if (!isViewAttached()) return;
                        refreshAlarmState();
                        onLoadFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoadFinished();
                    }

                    @Override
                    public void onTerminate() {
                        super.onTerminate();
                        onLoadFinished();
                    }
                });
        getModel()
                .loadDeviceInfo()
                .flatMap(this::pollUpgradeIfRunning)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context, true) {
                    @Override
                    public void onNext(Object o) {
                        // The emitted status is not used; the view is refreshed from the device
                        // entity.
                        handleDeviceInfo((Integer) o);
                    }

                    public void handleDeviceInfo(Integer status) {
                        if (!isViewAttached()) return;
                        bindDeviceInfo();
                        onLoadFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoadFinished();
                        if (isViewAttached())
                            getView().showToast(R.string.key_query_fail);
                    }

                    @Override
                    public void onTerminate() {
                        super.onTerminate();
                        onLoadFinished();
                    }
                });
    }

    private ObservableSource pollUpgradeIfRunning(Integer integer) throws Exception {
        // Only upgrade status 1 polls the model. Any other status emits a single 0, so the
        // subscriber still gets one item and a completion.
        if (device.getUpgradeStatus() != 1) {
            return Observable.create(DeviceSettingsPresenter::emitZero);
        } else {
            return getModel().pollUpgradeStatus();
        }
    }

    private static void emitZero(ObservableEmitter emitter) throws Exception {
        emitter.onNext(0);
        emitter.onComplete();
    }

    // Hides the loading view once both loads have reported back
    private void onLoadFinished() {
        // Every call counts, whichever callback made it. From the second call on each call hides
        // loading, so counts 1, 2, 3 give no hide, a hide, then another hide.
        loadCount++;
        if (loadCount >= 2 && isViewAttached()) {
            getView().hideLoading();
        }
    }

    private void refreshAlarmState() {
        // Before saveDevice, or with the view detached, nothing is drawn.
        if (settings == null || !isViewAttached()) return;
        getView().showRingAlertEnabled(settings.isCallEnabled());
        getView().showMoveAlertEnabled(settings.isMotionEnabled());
    }

    private void refreshPinToUnlockState() {
        if (!isViewAttached()) return;
        // The PIN-to-unlock switch is on exactly when flag 30 is clear.
        getView().showPinToUnlockEnabled(!device.isDeviceSwitchFlag30());
    }

    private void bindDeviceInfo() {
        // ability is dereferenced without a null check; each row's visibility comes from one
        // ability bit.
        DeviceAbility ability = device.getDeviceAbility();
        getView().showPinToUnlockVisible(ability.isAbilityBit24());
        getView().showFpsVisible(ability.isAbilityBit21());
        getView().showFpsMode(device.getFps());
        getView().showTalkMode(device.getTalkMode());
        // The ring and motion alert rows need both the ability bit and manage permission.
        getView().showMoveAlertVisible(ability.isAbilityBit25() && device.getDevicePermissionInfo().isManageable());
        getView().showRingAlertVisible(ability.isAbilityBit10() && device.getDevicePermissionInfo().isManageable());
        // Shared devices stop here, so the unlock password and upgrade icon views keep whatever
        // state they had.
        if (device.isFromSharedDevice()) return;
        getView().showUnlockPasswordVisible(ability.isAbilityBit33());
        getView().showUpgradeIconVisible(device.getUpgradeStatus() == 4);
    }

}
