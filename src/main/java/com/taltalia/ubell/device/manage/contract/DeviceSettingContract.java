/*
 * Declares the MVP roles for a device's settings screen. It covers ring and motion alerts, talk
 * mode, frame-rate mode, the unlock PIN, time sync, firmware upgrade and deletion. The view only
 * shows values and visibility flags, asks for the unlock password, and reacts to deletion. The
 * presenter turns each click or change into model calls. The model keeps the device given to
 * setDevice and works on it through Observables, apart from the local-only talk mode and PIN flag.
 */
package com.taltalia.ubell.device.manage.contract;

import com.qing.mvpart.base.IModel;
import com.qing.mvpart.base.IPresenter;
import com.qing.mvpart.base.IView;
import com.taltalia.ubell.device.manage.bean.AlarmSetting;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;

public interface DeviceSettingContract {

    interface DeviceSettingView extends IView {
        void showErrorMessage(String message);

        void showRingAlertEnabled(boolean enabled);

        void showTalkMode(int talkMode);

        void showMoveAlertEnabled(boolean enabled);

        void showRingAlertVisible(boolean visible);

        void showMoveAlertVisible(boolean visible);

        /**
         * fpsMode is a mode, not a frame rate. The model maps mode 1 to 10 fps, mode 2 to 1 fps, and
         * any other mode to 20 fps.
         */
        void showFpsMode(int fpsMode);

        void showDeviceName(String deviceName);

        void showPinToUnlockVisible(boolean visible);

        void showFpsVisible(boolean visible);

        void showUnlockPasswordVisible(boolean visible);

        void showPinToUnlockEnabled(boolean enabled);

        void showUpgradeIconVisible(boolean visible);

        /**
         * The view prompts for the password and hands the typed value back through
         * onUnlockPasswordEntered.
         */
        void askUnlockPassword();

        void showUpgrade();

        void onDeviceDeleted();
    }

    interface DeviceSettingPresenter extends IPresenter {
        void onRefresh();

        void onUnlockPasswordEntered(String password);

        void onPinToUnlockClick();

        void onRingAlertClick();

        void onTalkModeChanged(int talkMode);

        void refreshDeviceInfo();

        void onSyncTimeClick();

        void onMoveAlertClick();

        void onDeleteClick();

        void onUpgradeClick();

        void saveDevice(Device device);

        void onFpsModeChanged(int mode);
    }

    interface DeviceSettingModel extends IModel {
        void setPinToUnlockOff(boolean off);

        Observable<Integer> checkUnlockPassword(Device device, String password);

        /**
         * In the shown implementation, every model call that takes no Device argument uses the one
         * stored here. It must be set first, or those calls fail on a null device.
         */
        void setDevice(Device device);

        /**
         * Takes the same fps mode as showFpsMode. Emits the device's reply once the connection is
         * prepared.
         */
        Observable<Integer> setFpsMode(int fpsMode);

        Observable<AlarmSetting> loadAlarmSettings();

        Observable<Integer> loadDeviceInfo();

        Observable<Integer> setAlarmSettings(AlarmSetting settings);

        void setTalkMode(int talkMode);

        /**
         * Emits 0 once the server unbind returns 0; any other result arrives as an error.
         */
        Observable<Integer> deleteDevice();

        /**
         * Polls the device until its upgrade status leaves 1 or a few checks have passed. It then
         * emits 0 after copying the status and latest version into the stored device.
         */
        Observable<Integer> pollUpgradeStatus();

        /**
         * In the shown implementation, this emits true once and completes.
         */
        Observable<Boolean> isReady();

        Observable<Integer> syncDeviceTime();
    }
}
