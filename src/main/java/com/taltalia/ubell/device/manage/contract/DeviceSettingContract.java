package com.taltalia.ubell.device.manage.contract;

import com.qing.mvpart.base.IModel;
import com.qing.mvpart.base.IPresenter;
import com.qing.mvpart.base.IView;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;

/**
 * MVP contract for the device settings screen. The view renders state, the presenter handles user
 * actions, and the model talks to the device.
 */
public interface DeviceSettingContract {

    interface DeviceSettingView extends IView {
        void showDeviceName(String name);

        void showShareEnabled(boolean enabled);

        /**
         * fps is a mode, not a frame rate. The model maps mode 1 to 10 fps, mode 2 to 1 fps, and
         * any other mode to 20 fps.
         */
        void showFps(int fps);

        void showPushEnabled(boolean enabled);

        void showDeleteEnabled(boolean enabled);

        void showWifiEnabled(boolean enabled);

        void showUpgradeStatus(int upgradeStatus);

        void showVersion(String currentVersion);

        void showLockEnabled(boolean enabled);

        void showUnlockEnabled(boolean enabled);

        void showRecordEnabled(boolean enabled);

        void showNotifyEnabled(boolean enabled);

        void showAlarmEnabled(boolean enabled);

        void onFinish();

        void onLoadingStart();

        void onLoadingEnd();
    }

    interface DeviceSettingPresenter extends IPresenter {
        void onRefresh();

        void onNameChanged(String name);

        void onShareClick();

        void onFpsClick();

        void onFpsChanged(int fps);

        void onLockClick();

        void onResetClick();

        void onUpgradeClick();

        void onDeleteClick();

        void onAlarmClick();

        void saveDevice(Device device);

        void onModeChanged(int mode);
    }

    interface DeviceSettingModel extends IModel {
        void setEnabled(boolean enabled);

        Observable<Integer> checkUnlockPassword2(Device device, String password);

        void setDevice(Device device);

        /**
         * Takes the same fps mode as showFps. Emits the device's reply once the connection is
         * prepared.
         */
        Observable<Integer> setFpsMode(int fps);

        Observable<com.taltalia.ubell.device.manage.bean.AlarmSetting> loadAlarmSettings();

        Observable<Integer> loadDeviceInfo();

        Observable<Integer> setAlarmSettings(com.taltalia.ubell.device.manage.bean.AlarmSetting settings);

        void setDeviceOption(int option);

        Observable<Integer> deleteDevice();

        /**
         * Emits 0 once the upgrade status is no longer 1, or once polling gives up.
         */
        Observable<Integer> pollUpgradeStatus();

        /**
         * Always emits true and then completes.
         */
        Observable<Boolean> isReady();

        Observable<Integer> unbindDevice();
    }
}
