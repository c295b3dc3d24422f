/*
 * Checks a device's entry fields and, once they are filled, asks the model to bind the device,
 * then tells the view when the bind succeeds. setNeedPassword decides whether an empty password
 * stops the bind. It starts as true, so a caller that never sets it always needs a password. The
 * DeviceAddInfo given to updateDeviceInfo is stored apart from the one that bindDevice checks.
 */
package com.taltalia.ubell.device.add.presenter;

import android.text.TextUtils;

import com.qing.mvpart.base.MvpView;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.manage.contract.DeviceAddContract;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.vimar.viewdoor.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Binds a device to the account (registering a free account when nobody is logged in).
 */
public class DeviceAddPresenter extends MvpView<DeviceAddContract.DeviceAddModel, DeviceAddContract.DeviceBindView> implements DeviceAddContract.DeviceBindPresenter {
    /**
     * True until setNeedPassword is called; with false, bindDevice skips only the password check.
     */
    private boolean needPassword = true;
    private DeviceAddInfo deviceAddInfo;

    public DeviceAddPresenter(DeviceAddContract.DeviceAddModel model, DeviceAddContract.DeviceBindView view) {
        super(model, view);
    }

    @Override
    public void setNeedPassword(boolean needPassword) {
        this.needPassword = needPassword;
    }

    @Override
    public void updateDeviceInfo(DeviceAddInfo info) {
        this.deviceAddInfo = info;
    }

    /**
     * The name is checked first, then the UID, then the password where one is needed. A refused
     * bind shows its code.
     */
    @Override
    public void bindDevice(DeviceAddInfo info) {
        // Each check returns after its toast, so only the first empty field is reported.
        if (TextUtils.isEmpty(info.getName())) {
            getView().showToast(R.string.key_device_name_empty_hint);
            return;
        }
        if (TextUtils.isEmpty(info.getUid())) {
            getView().showToast(R.string.key_uid_empty_hint);
            return;
        }
        if (needPassword && TextUtils.isEmpty(info.getPassword())) {
            getView().showToast(R.string.key_password_empty_hint);
            return;
        }
        // The result is observed on the main thread because onSuccess calls into the view. The
        // Boolean value is not read, so any emitted value counts as success.
        getModel().bindDevice(info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>(context, this, true, getString(R.string.key_config_fail)) {
                    @Override
                    public void onSuccess(Boolean bound) {
                        getView().onConfigSuccess();
                    }
                });
    }
}
