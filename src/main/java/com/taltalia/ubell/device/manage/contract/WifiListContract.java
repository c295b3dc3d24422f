/*
 * Declares the MVP roles for choosing the Wi-Fi network a device should join. The model scans
 * nearby networks and stores the password entered for an SSID. The presenter handles refresh,
 * selection, connection and back. The view shows the scan state, the network list, the selected
 * network and result messages.
 */
package com.taltalia.ubell.device.manage.contract;

import android.net.wifi.ScanResult;

import com.qing.mvpart.base.IModel;
import com.qing.mvpart.base.IPresenter;
import com.qing.mvpart.base.IView;

import io.reactivex.Observable;

import java.util.List;

public interface WifiListContract {

    interface WifiListView extends IView {

        void showWifiList(List<ScanResult> wifiList);

        void showResult(boolean success, String message);

        void onScanStart();

        void onScanEnd();

        void onScanFail();

        void showSelectedWifi(ScanResult wifiName);

        void showWifiMessage(String message);
    }

    interface WifiListPresenter extends IPresenter {

        void onConnectWifi(ScanResult wifi, String password);

        void onRefresh();

        void onWifiSelected(ScanResult wifi);

        void onBack();
    }

    interface WifiListModel extends IModel {

        Observable<List<ScanResult>> scanWifi();

        void saveWifiPassword(String ssid, String password);
    }
}
