/*
 * Declares the MVP roles for a device firmware upgrade. The presenter checks the latest version,
 * asks the view for confirmation, and then starts the upgrade. The model reports progress through
 * pollUpgradeProgress, which the view shows as a percentage until it reports done or failed.
 */
package com.taltalia.ubell.device.manage.contract;

import com.qing.mvpart.base.IModel;
import com.qing.mvpart.base.IPresenter;
import com.qing.mvpart.base.IView;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;

public interface DeviceUpgradeContract {

    interface DeviceUpgradeView extends IView {
        void showVersionInfo();
        void askUpgradeConfirm();
        void onUpgradeDone();
        void onUpgradeFail();
        void showProgress(int percent);
    }

    interface DeviceUpgradePresenter extends IPresenter {
        void onCheckVersion(Device device);
        void onUpgradeRequested();
        void startUpgrade();
    }

    interface DeviceUpgradeModel extends IModel {
        Observable<Integer> getLatestVersion(Device device);
        Observable<Integer> startUpgrade(Device device);
        Observable<Integer> pollUpgradeProgress(Device device);
    }
}
