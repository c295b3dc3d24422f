/*
 * Handles adding a shared device: addShare stores the invitation and shows its uid and share code.
 * saveShareName then checks the chosen name against the local device database and saves through
 * the model. addShare must run first, since saveShareName reads the stored invitation. Save
 * failures become toasts or messages, chosen by timeout or by the numeric error code carried in
 * the exception message.
 */
package com.taltalia.ubell.share.presenter;

import android.text.TextUtils;

import com.qing.mvpart.mvp.MvpView;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.taltalia.ubell.share.contract.ShareAddContract;
import com.vimar.viewdoor.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeoutException;

public class ShareAddPresenterImpl extends MvpView<ShareAddContract.ShareAddModel, ShareAddContract.ShareAddView> implements ShareAddContract.ShareAddPresenter{
    /**
     * Set by addShare and renamed by saveShareName before saving.
     */
    private DeviceShareInfo deviceInfo;

    public ShareAddPresenterImpl(ShareAddContract.ShareAddModel model, ShareAddContract.ShareAddView view) {
        super(model, view);
    }

    @Override
    public void addShare(DeviceShareInfo shareInfo) {
        this.deviceInfo = shareInfo;
        // The third argument is a fixed name, not the invitation's group name.
        getView().showDeviceInfo(deviceInfo.getUid(),deviceInfo.getShareCode(),"Device1");
    }

    @Override
    public void saveShareName(String name) {
        if (TextUtils.isEmpty(name)) {
            getView().showToast(R.string.key_device_name_empty_hint);
            return;
        }
        List<Device> itemList = AppDatabase.getAllDevices();
        // Stops at the first clash: for each stored device the name is checked before the cid, so
        // a device that matches both reports the name clash.
        for (Device item : itemList) {
            if (item.getDeviceName().equals(name)) {
                getView().showToast(R.string.key_device_name_exist_hint);
                return;
            } else if (item.getCid().equals(deviceInfo.getUid())) {
                getView().showToast(R.string.key_uid_exist_hint);
                return;
            }
        }
        // The chosen name is written to the invitation's group name, so that is what the model
        // saves.
        deviceInfo.setGroupName(name);
        getModel().saveShare(deviceInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>(context, this, true, true) {
                    @Override
                    public void onSuccess(Boolean result) {
                        super.onSuccess(result);
                        getView().onAddSuccess();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        getView().hideProgress();
                        if (e instanceof TimeoutException) {
                            getView().showToast(R.string.key_connect_timeout);
                            return;
                        }
                        try {
                            // The message must hold a numeric code; a non-numeric or null message
                            // throws and falls to the catch below, which shows the raw message
                            // instead.
                            int errorCode = Integer.parseInt(e.getMessage());
                            switch (errorCode) {
                                case 100101119:
                                    getView().showToast(R.string.key_unauthorized);
                                    break;
                                case 100151007:
                                    // This code and the next go to showErrorRes rather than to a
                                    // toast.
                                    getView().showErrorRes(R.string.key_share_accept_fail_hint);
                                    break;
                                case 100152007:
                                    getView().showErrorRes(R.string.key_share_accept_used_hint);
                                    break;
                                default:
                                    getView().showMessage(getString(R.string.key_config_fail) + " " + errorCode);
                                    break;
                            }
                        } catch (Exception exp) {
                            getView().showMessage(getString(R.string.key_config_fail) + " " + e.getMessage());
                        }
                    }
                });
    }
}
