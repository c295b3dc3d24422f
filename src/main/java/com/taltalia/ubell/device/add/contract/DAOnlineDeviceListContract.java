/*
 * The view shows a loading state, then the devices that loadDeviceList finds on the local network.
 */
package com.taltalia.ubell.device.add.contract;

import com.taltalia.ubell.device.add.bean.OnlineDeviceInfo;

import java.util.List;

/**
 * Contract for the list of devices found on the local network.
 */
public interface DAOnlineDeviceListContract {

    interface IView extends com.qing.mvpart.base.IView {
        void showDevices(List<OnlineDeviceInfo> dataList);

        void showLoading();

        void hideLoading();
    }

    interface IPresenter extends com.qing.mvpart.base.IPresenter {
        void loadDeviceList();
    }
}
