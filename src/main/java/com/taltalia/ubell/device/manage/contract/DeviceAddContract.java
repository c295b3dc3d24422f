package com.taltalia.ubell.device.manage.contract;

import com.qing.mvpart.base.IModel;
import com.qing.mvpart.base.IPresenter;
import com.qing.mvpart.base.IView;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;

/**
 * Contract for adding a device, or changing an existing device's auth code.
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

    interface DeviceAddPresenter extends IPresenter {
        void onAddDevice(DeviceAddInfo info, String oldAuthCode, String newAuthCode);

        void onModifyDevice(Device device, String oldAuthCode, String newAuthCode);

        void onReset();
    }

    interface DeviceAddModel extends IModel {
        /**
         * Emits whether the device in info is already present.
         */
        Observable<Boolean> checkDeviceExists(DeviceAddInfo info);
        Observable<Integer> addDevice(DeviceAddInfo info);
        Observable<Integer> addDeviceWithAuth(DeviceAddInfo info, String oldAuthCode, String newAuthCode);
        Observable<Integer> modifyDeviceAuth(Device device, String oldAuthCode, String newAuthCode);
    }
}
