/*
 * The presenter receives the device's add info and is switched on and off by setConfigEnabled. It
 * reports back through status codes, a countdown and a jump to another page; onStateRetry is the
 * view's way back in after a failure.
 */
package com.taltalia.ubell.device.add.contract;

import com.qing.mvpart.base.IPresenter;
import com.qing.mvpart.base.IView;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;

/**
 * Contract for configuring a new device by sound wave: the phone plays the router network, then
 * waits for the device to come online.
 */
public interface VoiceSetContract {

    interface View extends IView {
        void initVolumeHint();

        /**
         * isRetry clears the status text first. Status: 0 send data, 1 wait online, 2 fail.
         */
        void onConfigStatus(boolean isRetry, int status);

        void onCountdown(int countdown);

        void onJumpToPage(Class clazz);
    }

    interface Presenter extends IPresenter {
        void setDeviceAddInfo(DeviceAddInfo deviceAddInfo);

        /**
         * true starts the configuration, false stops it.
         */
        void setConfigEnabled(boolean enabled);

        void onStateRetry();
    }
}
