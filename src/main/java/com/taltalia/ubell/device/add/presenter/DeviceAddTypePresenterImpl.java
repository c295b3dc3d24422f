/*
 * Picks the next screen of the access-point add path. When the model finds the device's access
 * point, its name is written into the caller's DeviceAddInfo and the router info screen opens.
 * Otherwise the manual Wi-Fi screen opens.
 */
package com.taltalia.ubell.device.add.presenter;

import com.qing.mvpart.base.MvpView;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.add.contract.DeviceAddTypeContract;
import com.taltalia.ubell.device.add.model.DeviceAddTypeModel;

public class DeviceAddTypePresenterImpl extends MvpView<DeviceAddTypeModel, DeviceAddTypeContract.DeviceAddTypeView> implements DeviceAddTypeContract.DeviceAddTypePresenter {

    public DeviceAddTypePresenterImpl(DeviceAddTypeModel model, DeviceAddTypeContract.DeviceAddTypeView view) {
        super(model, view);
    }

    @Override
    public void onAddApSelected(DeviceAddInfo deviceAddInfo) {
        String apName = getModel().findDeviceAp(deviceAddInfo);
        if (apName != null) {
            deviceAddInfo.setApName(apName);
            getView().openRouterInfo();
        } else {
            getView().openHandleWifi();
        }
    }
}
