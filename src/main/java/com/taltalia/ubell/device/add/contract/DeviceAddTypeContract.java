/*
 * The view offers the two ways. Only the access-point choice goes through the presenter, which
 * picks one of the view's two navigation calls from the phone's current network.
 */
package com.taltalia.ubell.device.add.contract;

import com.qing.mvpart.base.IPresenter;
import com.qing.mvpart.base.IView;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;

/**
 * Contract for choosing how a new device gets the router network: through its access point or
 * by sound wave.
 */
public interface DeviceAddTypeContract {

    interface DeviceAddTypeView extends IView {
        void openRouterInfo();

        void openHandleWifi();
    }

    interface DeviceAddTypePresenter extends IPresenter {
        /**
         * Opens the router page when the phone is already on the device's access point, else the
         * page that asks the user to join it.
         */
        void onAddApSelected(DeviceAddInfo deviceAddInfo);
    }
}
