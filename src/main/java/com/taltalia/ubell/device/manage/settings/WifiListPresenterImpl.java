/*
 * Connects the Wi-Fi list screen to two models. The list model scans and stores passwords, and a
 * WifiConfigModel built here sends a network to a device. onRefresh brackets each scan with
 * onScanStart and onScanEnd. onWifiSelected hands the pick straight back to the view, which
 * decides whether to ask for a password and call onConnectWifi. onBack clears the presenter's
 * baseDisposables before the screen closes.
 */
package com.taltalia.ubell.device.manage.settings;

import android.net.wifi.ScanResult;

import com.qing.mvpart.base.MvpView;
import com.taltalia.ubell.device.manage.contract.DeviceAddContract;
import com.taltalia.ubell.device.manage.contract.WifiListContract;
import com.taltalia.ubell.device.manage.model.WifiConfigModel;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.config.DeviceManager;
import com.vimar.viewdoor.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Scans the Wi-Fi networks around the phone. For a device already added (its uid given), the
 * chosen network and its password are sent to the device.
 */
public class WifiListPresenterImpl extends MvpView<WifiListContract.WifiListModel, WifiListContract.WifiListView> implements WifiListContract.WifiListPresenter {
    /**
     * Null when the screen is opened without a device uid; only onConnectWifi reads it.
     */
    private final String deviceUid;
    private final DeviceAddContract.DeviceAddModel configModel = new WifiConfigModel();

    public WifiListPresenterImpl(WifiListContract.WifiListModel model, WifiListContract.WifiListView view, String deviceUid) {
        super(model, view);
        this.deviceUid = deviceUid;
    }

    @Override
    public void onRefresh() {
        getView().onScanStart();
        getModel().scanWifi()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ScanResult>>(this) {
                    @Override
                    public void onSuccess(List<ScanResult> wifiList) {
                        getView().showWifiList(wifiList);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        getView().onScanFail();
                    }

                    @Override
                    public void onFinish() {
                        // The spinner is turned off only here, not in the success or failure
                        // branches.
                        getView().onScanEnd();
                    }
                });
    }

    @Override
    public void onWifiSelected(ScanResult wifi) {
        getView().showSelectedWifi(wifi);
    }

    /**
     * The device answers 0 when it took the network; any other answer is shown with the failure.
     */
    @Override
    public void onConnectWifi(ScanResult wifi, String password) {
        // The password is stored before the device is asked, so it is kept even when the device
        // refuses the network.
        getModel().saveWifiPassword(wifi.SSID, password);
        configModel.setDeviceWifi(DeviceManager.findDevice(deviceUid), wifi.SSID, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>(context, this, true) {
                    @Override
                    public void onSuccess(Integer result) {
                        // For example, a result of 3 shows the failure text followed by " 3".
                        // Success is then false, so the list screen stays open.
                        getView().showResult(result == 0, result == 0
                                ? getString(R.string.key_config_success)
                                : getString(R.string.key_config_fail) + " " + result);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        getView().showResult(false, getString(R.string.key_config_fail) + " " + e.getMessage());
                    }
                });
    }

    @Override
    public void onBack() {
        baseDisposables.clear();
    }
}
