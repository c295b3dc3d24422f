/*
 * Validates and saves an edited device name and user info. onSaveDeviceInfo runs checkInput first
 * and stops on its first rejection. When the name is unchanged, only the model's local update runs
 * and success is reported at once. Otherwise the model's remote save runs first, and the local
 * update follows only when the result arrives on the main thread as 0. The loading view is shown
 * before either path and hidden on every outcome.
 */
package com.taltalia.ubell.device.manage.settings;

import android.text.TextUtils;

import com.qing.mvpart.base.MvpView;
import com.taltalia.ubell.device.manage.bean.DeviceEditInfo;
import com.taltalia.ubell.device.manage.contract.DeviceNameContract;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.entity.Device;
import com.vimar.viewdoor.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class DeviceNamePresenter extends MvpView<DeviceNameContract.DeviceNameModel, DeviceNameContract.DeviceNameView> implements DeviceNameContract.DeviceNamePresenter {

    public DeviceNamePresenter(DeviceNameContract.DeviceNameModel model,
                               DeviceNameContract.DeviceNameView view) {
        super(model, view);
    }

    @Override
    public void onSaveDeviceInfo(final Device device, final DeviceEditInfo info) {
        if (!checkInput(device, info)) return;
        getView().showLoading();
        // An unchanged name skips the remote save even if the user name changed. getDeviceName()
        // must not be null here, or equals throws.
        if (device.getDeviceName().equals(info.getDeviceName())) {
            getModel().updateDeviceInfo(device, info);
            getView().hideLoading();
            getView().onSaveSuccess();
        } else {
            getModel()
                    .saveDeviceInfo(device, info)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Integer>(context, this, true) {
                        @Override
                        public void onSuccess(Integer integer) {
                            getView().hideLoading();
                            // Only 0 counts as success. Any other code is appended to the failure
                            // text, so a result of 3 shows the config-fail string followed by "
                            // 3".
                            if (integer == 0) {
                                getModel().updateDeviceInfo(device, info);
                                getView().onSaveSuccess();
                            } else {
                                getView().showMessage(getString(R.string.key_config_fail) + " " + integer);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            getView().hideLoading();
                            getView().showMessage(getString(R.string.key_config_fail) + " " + e.getMessage());
                        }
                    });
        }
    }

    /**
     * The checks run in order and return false at the first failure, each with its own toast: an
     * empty name, then an empty user name, then a name already used by another stored device.
     */
    private boolean checkInput(Device device, DeviceEditInfo info) {
        if (TextUtils.isEmpty(info.getDeviceName())) {
            getView().showToast(R.string.key_device_name_empty_hint);
            return false;
        }
        if (TextUtils.isEmpty(info.getUsername())) {
            getView().showToast(R.string.key_user_name_empty_hint);
            return false;
        }
        for (Device d : AppDatabase.getAllDevices()) {
            // The device being edited is skipped by cid, so keeping its own name is not a
            // duplicate. The name match is exact and case-sensitive.
            if (d.getCid().equals(device.getCid())) continue;
            if (info.getDeviceName().equals(d.getDeviceName())) {
                getView().showToast(R.string.key_device_name_exist_hint);
                return false;
            }
        }
        return true;
    }
}
