/*
 * Scans nearby Wi-Fi networks through AppManager and emits the resulting list as an Observable. It
 * also saves the password entered for an SSID through AppConfig. No state is kept in the class
 * itself.
 */
package com.taltalia.ubell.device.manage.model;

import android.net.wifi.ScanResult;

import com.qing.mvpart.base.BaseModel;
import com.taltalia.common.util.AppManager;
import com.taltalia.ubell.device.manage.contract.WifiListContract;
import com.taltalia.ubell.publico.util.AppConfig;

import io.reactivex.Observable;

import java.util.List;

public class WifiListModelImpl extends BaseModel implements WifiListContract.WifiListModel {
    @Override
    public Observable<List<ScanResult>> scanWifi() {
        return AppManager.getInstance().scanWifiList(true);
    }

    @Override
    public void saveWifiPassword(String ssid, String password) {
        AppConfig.getInstance().saveWifiInfo(ssid, password);
    }
}
