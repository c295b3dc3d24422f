/*
 * Holds the DeviceAddInfo shared with the other add screens and writes the router network into it.
 * The save flag lives in AppConfig through the model, so toggling it here changes what later loads
 * return. setDeviceAddInfo must come before loadCurrentWifiInfo or submitWifiInfo, as both use the
 * info without a null check.
 */
package com.taltalia.ubell.device.add.presenter;

import android.text.TextUtils;

import com.qing.mvpart.base.MvpView;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.add.contract.DARouterInfoContract;
import com.taltalia.ubell.device.add.model.DARouterInfoModel;

public class DARouterInfoPresenter extends MvpView<DARouterInfoModel, DARouterInfoContract.IView> implements DARouterInfoContract.IPresenter {
    /**
     * Shared, not copied: changes made here show in the caller's object.
     */
    private DeviceAddInfo deviceAddInfo;

    public DARouterInfoPresenter(DARouterInfoModel model, DARouterInfoContract.IView view) {
        super(model, view);
    }

    @Override
    public boolean isSavePassword() {
        return getModel().isSavePassword();
    }

    @Override
    public void setSavePassword(boolean savePassword) {
        getModel().setSavePassword(savePassword);
    }

    @Override
    public void setDeviceAddInfo(DeviceAddInfo deviceAddInfo) {
        this.deviceAddInfo = deviceAddInfo;
    }

    /**
     * WPA networks take at least 8 characters; an open network has none. The network goes into
     * the add info, which the next page receives.
     */
    @Override
    public void submitWifiInfo(String wifiName, String password) {
        // Null or "" passes as an open network; "abc" (3 characters) shows the hint and stops
        // here; "12345678" passes.
        if (!TextUtils.isEmpty(password) && password.length() < 8) {
            getView().showPasswordTooShort();
            return;
        }
        deviceAddInfo.setWifiName(wifiName);
        deviceAddInfo.setWifiPassword(password);
        // With saving on, the password is stored under the network name even when it is empty.
        if (getModel().isSavePassword()) {
            getModel().savePassword(wifiName, password);
        }
        getView().openNextPage();
    }

    /**
     * The network picked from the list wins over the one the phone is on.
     */
    @Override
    public void loadCurrentWifiInfo() {
        String wifiName = !TextUtils.isEmpty(deviceAddInfo.getWifiName())
                ? deviceAddInfo.getWifiName() : getModel().getCurrentWifiName();
        // With saving off, the view gets null.
        String password = getModel().isSavePassword() ? getModel().getSavedPassword(wifiName) : null;
        getView().showCurrentWifiInfo(wifiName, password);
    }
}
