/*
 * Runs the firmware upgrade screen. onCheckVersion stores the device, shows cached version info,
 * and queries the model only when the current or the latest version is missing. startUpgrade
 * starts the upgrade through the model, then passes each polled progress value to the view. On
 * completion it copies the latest version onto the device entity and saves it in two stores.
 * onUpgradeRequested chooses a confirmation or a toast from the latest version and the upgrade
 * status. onCheckVersion must run first, because the other methods read the device it stores.
 */
package com.taltalia.ubell.device.manage.settings;

import android.text.TextUtils;

import com.qing.mvpart.base.MvpView;
import com.taltalia.ubell.device.manage.contract.DeviceUpgradeContract;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.entity.Device;
import com.vimar.viewdoor.R;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DeviceUpgradePresenter extends MvpView<DeviceUpgradeContract.DeviceUpgradeModel, DeviceUpgradeContract.DeviceUpgradeView> implements DeviceUpgradeContract.DeviceUpgradePresenter {
    private Device device;

    public DeviceUpgradePresenter(DeviceUpgradeContract.DeviceUpgradeModel model, DeviceUpgradeContract.DeviceUpgradeView view) {
        super(model, view);
    }

    @Override
    public void onCheckVersion(Device device) {
        this.device = device;
        // Shown once from cached data at once, then again after the query succeeds or fails.
        getView().showVersionInfo();
        // When both versions are known, no query runs and loading is never shown.
        if(!TextUtils.isEmpty(device.getCurrentVersion()) && !TextUtils.isEmpty(device.getLatestVersion())){
            return;
        }
        getView().showLoading();
        getModel()
            .getLatestVersion(device)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<Integer>(context, this, true, getString(R.string.key_version_query_fail)) {
                @Override
                public void onSuccess(Integer integer) {
                    super.onSuccess(integer);
                    getView().showVersionInfo();
                }

                @Override
                public void onFailure(Throwable e) {
                    super.onFailure(e);
                    getView().showVersionInfo();
                }
            });
    }

    @Override
    public void startUpgrade() {
        getView().showLoading();
        getModel()
                .startUpgrade(device)
                .flatMap((integer) -> pollUpgradeProgress(integer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>(context, this, true) {
                    @Override
                    public void onSuccess(Integer integer) {
                        super.onSuccess(integer);
                        getView().showProgress(integer);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        getView().onUpgradeFail();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Completion moves the latest version and its release time into the
                        // current fields and sets status 5, then saves through the config
                        // DeviceManager and through device.update().
                        device.setCurrentVersionReleaseTime(device.getLatestVersionReleaseTime());
                        device.setCurrentVersion(device.getLatestVersion());
                        device.setUpgradeStatus(5);
                        com.taltalia.ubell.publico.config.DeviceManager.updateDevice(device, true);
                        device.update();
                        getView().showVersionInfo();
                        getView().onUpgradeDone();
                    }
                });
    }

    private ObservableSource<? extends Integer> pollUpgradeProgress(Integer integer) throws Exception {
        return getModel().pollUpgradeProgress(device);
    }

    @Override
    public void onUpgradeRequested() {
        // Confirmation needs both a known latest version and status 4. Status 4 with an empty
        // latest version falls to the next check and shows the up-to-date toast.
        if(!TextUtils.isEmpty(device.getLatestVersion()) && device.getUpgradeStatus() == 4){
            getView().askUpgradeConfirm();
        } else if(device.getUpgradeStatus() != 2) {
            getView().showToast(R.string.key_is_new_version);
        } else {
            // 2: an upgrade is already running
            getView().showToast(R.string.key_upgrading_hint);
        }
    }
}
