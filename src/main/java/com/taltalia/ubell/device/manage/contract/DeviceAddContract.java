package com.taltalia.ubell.device.manage.contract;

import com.qing.mvpart.base.IModel;
import com.qing.mvpart.base.IPresenter;
import com.qing.mvpart.base.IView;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;

/**
 * Contract for adding a device, binding it to the account, or changing an existing device's auth
 * code.
 */
public interface DeviceAddContract {

    interface DeviceAddView extends IView {
        void onAddStart();

        void onAddFinish();

        void showAddResult(boolean isSuccess, String message);

        void navigateTo(Class<?> activityClass);

        /**
         * Shows a numeric error code from a failed add or modify.
         */
        void showErrorCode(int errorCode);
    }

    interface DeviceBindView extends IView {
        void onConfigSuccess();
    }

    interface DeviceAddPresenter extends IPresenter {
        void onAddDevice(DeviceAddInfo info, String oldAuthCode, String newAuthCode);

        void onModifyDevice(Device device, String oldAuthCode, String newAuthCode);

        void onReset();
    }

    interface DeviceBindPresenter extends IPresenter {
        /**
         * Whether the device password has to be typed for the bind.
         */
        void setNeedPassword(boolean needPassword);

        /**
         * Checks the name, the UID and (where needed) the password, then binds the device to the
         * account.
         */
        void bindDevice(DeviceAddInfo info);

        /**
         * The device the screen shows, or null when a scanned share took its place.
         */
        void updateDeviceInfo(DeviceAddInfo info);
    }

    interface DeviceAddModel extends IModel {
        /**
         * Binds the device in info to the account and emits true once it is stored.
         */
        Observable<Boolean> bindDevice(DeviceAddInfo info);
        Observable<Integer> waitForDeviceOnline(DeviceAddInfo info);
        Observable<Integer> addDeviceWithAuth(DeviceAddInfo info, String oldAuthCode, String newAuthCode);
        Observable<Integer> setDeviceWifi(Device device, String ssid, String password);
    }
}
