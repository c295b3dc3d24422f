/*
 * The presenter takes a scanned code, or a DeviceAddInfo already built, and answers with one of
 * the view's navigation calls or the QR error. The view owns the screens; the presenter only picks
 * one.
 */
package com.taltalia.ubell.device.add.contract;

import com.taltalia.ubell.device.add.bean.DeviceAddInfo;

/**
 * Contract for the step after the reset hint: it decides where the configuration of a new device
 * goes on.
 */
public interface DANewProduceIntroduceContract {

    interface IView extends com.qing.mvpart.base.IView {
        void showQrError();

        void openWifiList(DeviceAddInfo info);

        void openNewHandleWifi();

        void openRouterInfo();

        void openNewHandleWifiRetry();
    }

    interface IPresenter extends com.qing.mvpart.base.IPresenter {
        void handleScanResult(String result);

        void handleDeviceAddInfo(DeviceAddInfo info);
    }
}
