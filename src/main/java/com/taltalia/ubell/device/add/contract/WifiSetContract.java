/*
 * The view shows progress and asks for navigation, the presenter runs start, stop and retry, and
 * the model makes the two device calls. configDevice sends the network once, and queryState is
 * read for the online state. The states passed to updateState and the values returned by
 * queryState are separate scales.
 */
package com.taltalia.ubell.device.add.contract;

import com.qing.mvpart.base.IModel;
import com.qing.mvpart.base.IPresenter;
import com.qing.mvpart.base.IView;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;

import io.reactivex.Observable;

/**
 * Contract for configuring a new device through its access point: the router network is sent to
 * the device, then its online state is polled until it shows up.
 */
public interface WifiSetContract {

    interface DeviceAddConfigView extends IView {
        String getUid();

        /**
         * The device refused the connection (error -4).
         */
        void showAuthFailed();

        /**
         * needRetryBtn clears the status text before the state is shown. States: 1 connect, 2 send
         * data, 3 wait online, -1 fail, -2 countdown expired.
         */
        void updateState(boolean needRetryBtn, int state);

        void setCountDown(int countDown);

        void setOfflineHint(boolean visible);

        /**
         * The phone is not on the device's access point: it has to join it again.
         */
        void retryConfig();

        void openActivity(Class clazz);
    }

    interface DeviceAddConfigPresenter extends IPresenter {
        void setDeviceAddInfo(DeviceAddInfo deviceAddInfo);

        void startConfig();

        void stopConfig();

        void onStateRetry();
    }

    /**
     * Implemented by WifiSetModel.
     */
    interface DeviceAddConfigModel extends IModel {
        /**
         * Sends the router network held in info to the device.
         */
        Observable<Integer> configDevice(DeviceAddInfo info);

        /**
         * Blocking: the device's online state (0 and 2 idle, 3 and 4 busy, -1 unknown).
         */
        int queryState(String deviceId);
    }
}
