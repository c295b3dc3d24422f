/*
 * Lists scanned networks and sends the user's pick down one of two paths, decided by whether the
 * base class has a device. The presenter is made with the intent's device uid. The first scan
 * starts in initData and later ones on pull, and results are copied into wifiList, which the
 * adapter shares. In add mode a pick returns the SSID to the caller at once. For an existing
 * device, a pick asks for a password and hands both to the presenter, whose result closes the
 * screen on success.
 */
package com.taltalia.ubell.device.manage.view;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.manage.adapter.WifiListAdapter;
import com.taltalia.ubell.device.manage.contract.WifiListContract;
import com.taltalia.ubell.device.manage.model.WifiListModelImpl;
import com.taltalia.ubell.device.manage.settings.WifiListPresenterImpl;
import com.taltalia.ubell.publico.base.TitlebarBaseDeviceActivity;
import com.taltalia.ubell.publico.widget.CommonDialog;
import com.vimar.viewdoor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks around the phone, strongest first; pull to scan again. While a device is
 * being added, the chosen network goes back to the caller in "device_add_info". For a device
 * already added ("intent_device_uid"), the chosen network and its password are sent to it.
 */
public class DMWifiListActivity extends TitlebarBaseDeviceActivity implements WifiListContract.WifiListView {

    @BindView(R.id.lv_wifi)
    ListView lvWifi;
    @BindView(R.id.srl_wifi)
    SwipeRefreshLayout srlWifi;

    /**
     * The adapter sorts this same list, so rows and positions match.
     */
    private ArrayList<ScanResult> wifiList = new ArrayList<>();
    private WifiListAdapter wifiListAdapter;

    @Override
    public BasePresenter createPresenter() {
        // getStringExtra gives null when the extra is absent, and the presenter simply stores
        // that.
        return new WifiListPresenterImpl(new WifiListModelImpl(), this, getIntent().getStringExtra("intent_device_uid"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dm_wifi_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getString(R.string.key_wifi_setup));
        wifiListAdapter = new WifiListAdapter(this, wifiList);
        lvWifi.setAdapter(wifiListAdapter);
        lvWifi.setOnItemClickListener(this::onWifiItemClick);
        srlWifi.setOnRefreshListener(this::requestWifiList);
    }

    @Override
    public void initData() {
        super.initData();
        // The first scan starts once the base initData has run.
        requestWifiList();
    }

    private void requestWifiList() {
        ((WifiListContract.WifiListPresenter) getPresenter()).onRefresh();
    }

    private void onWifiItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((WifiListContract.WifiListPresenter) getPresenter()).onWifiSelected(wifiList.get(position));
    }

    @Override
    public void showWifiList(List<ScanResult> list) {
        // The list is refilled in place rather than replaced, because the adapter keeps a
        // reference to this same ArrayList from initView.
        wifiList.clear();
        wifiList.addAll(list);
        wifiListAdapter.refresh();
    }

    @Override
    public void showSelectedWifi(ScanResult wifi) {
        // With no device the screen is in add mode. The SSID is written into the caller's
        // DeviceAddInfo and sent back with RESULT_OK, and no password is asked here.
        if (device == null) {
            DeviceAddInfo info = getIntent().getParcelableExtra("device_add_info");
            info.setWifiName(wifi.SSID);
            setResult(RESULT_OK, new Intent().putExtra("device_add_info", info));
            finish();
            return;
        }
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(wifi.SSID);
        dialog.setShowInput(true);
        dialog.setPasswordInput(true);
        dialog.setHint(R.string.key_password);
        // The positive button runs sendWifiToDevice, which reads the typed password from this
        // dialog.
        dialog.setPositiveButton(R.string.key_confirm, () -> sendWifiToDevice(dialog, wifi));
        dialog.show();
    }

    private void sendWifiToDevice(CommonDialog dialog, ScanResult wifi) {
        // The dialog is closed before the presenter is called, and the password is passed as
        // typed, even when empty.
        dialog.dismiss();
        ((WifiListContract.WifiListPresenter) getPresenter()).onConnectWifi(wifi, dialog.getInputText());
    }

    @Override
    public void showResult(boolean success, String message) {
        showMessage(message);
        // A failure leaves the screen open, so another network or password can be tried.
        if (success) {
            finish();
        }
    }

    @Override
    public void onScanStart() {
        srlWifi.setRefreshing(true);
    }

    @Override
    public void onScanEnd() {
        // Stops the pull spinner that onScanStart turned on.
        srlWifi.setRefreshing(false);
    }

    @Override
    public void onScanFail() {
        showMessageRes(R.string.key_wifi_scan_fail);
    }

    @Override
    public void showWifiMessage(String message) {
        showMessage(message);
    }

    @Override
    public void onBackPressed() {
        ((WifiListContract.WifiListPresenter) getPresenter()).onBack();
        // The presenter clears its subscriptions before the back press finishes the activity.
        super.onBackPressed();
    }
}
