/*
 * The presenter fills the view with a network name and password, checks what the user submits, and
 * stores it in the shared DeviceAddInfo. The save flag decides whether passwords are remembered
 * per network name.
 */
package com.taltalia.ubell.device.add.contract;

import com.taltalia.ubell.device.add.bean.DeviceAddInfo;

/**
 * Contract for entering the router network a new device is to join.
 */
public interface DARouterInfoContract {

    interface IView extends com.qing.mvpart.base.IView {
        /**
         * password is the one saved for that network, or empty.
         */
        void showCurrentWifiInfo(String wifiName, String password);

        void openNextPage();

        void showPasswordTooShort();
    }

    interface IPresenter extends com.qing.mvpart.base.IPresenter {
        boolean isSavePassword();

        void setSavePassword(boolean savePassword);

        void setDeviceAddInfo(DeviceAddInfo deviceAddInfo);

        /**
         * Answers with either showPasswordTooShort or openNextPage.
         */
        void submitWifiInfo(String wifiName, String password);

        void loadCurrentWifiInfo();
    }
}
