/*
 * Declares the MVP roles for renaming a device. The model's saveDeviceInfo sends the new name
 * remotely and emits a result code. updateDeviceInfo copies the edited fields into the local
 * Device and persists them. The presenter drives both steps and reports a message or success to
 * the view.
 */
package com.taltalia.ubell.device.manage.contract;

import com.qing.mvpart.base.IModel;
import com.qing.mvpart.base.IPresenter;
import com.qing.mvpart.base.IView;
import com.taltalia.ubell.device.manage.bean.DeviceEditInfo;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;

public interface DeviceNameContract {

    interface DeviceNameView extends IView {
        void showMessage(String message);

        void onSaveSuccess();
    }

    interface DeviceNamePresenter extends IPresenter {
        void onSaveDeviceInfo(Device device, DeviceEditInfo info);
    }

    interface DeviceNameModel extends IModel {
        Observable<Integer> saveDeviceInfo(Device device, DeviceEditInfo info);

        void updateDeviceInfo(Device device, DeviceEditInfo info);
    }
}
