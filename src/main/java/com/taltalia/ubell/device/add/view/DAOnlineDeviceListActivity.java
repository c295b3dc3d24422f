/*
 * Lists devices fetched by the presenter in a pull-to-refresh list and opens the bind screen for
 * the one tapped. initData creates the adapter over the devices list and asks for the first load,
 * and each pull to refresh asks again. The presenter delivers results through showDevices. It
 * drives the spinner through showLoading and hideLoading, which both map to the swipe layout's
 * refresh indicator.
 */
package com.taltalia.ubell.device.add.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.qing.mvpart.base.BasePresenter;
import com.taltalia.ubell.device.add.adapter.OnlineDeviceAdapter;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.add.bean.OnlineDeviceInfo;
import com.taltalia.ubell.device.add.contract.DAOnlineDeviceListContract;
import com.taltalia.ubell.device.add.model.DAOnlineDeviceListModel;
import com.taltalia.ubell.device.add.presenter.DAOnlineDeviceListPresenter;
import com.taltalia.ubell.publico.base.TitlebarBaseActivity;
import com.vimar.viewdoor.R;

import java.util.ArrayList;
import java.util.List;

public class DAOnlineDeviceListActivity extends TitlebarBaseActivity implements DAOnlineDeviceListContract.IView {

    @BindView(R.id.lv_devices)
    ListView lvDevices;
    @BindView(R.id.srl_main)
    SwipeRefreshLayout srlMain;

    /**
     * The adapter is given this same list object, so the list must be refilled in place rather
     * than replaced.
     */
    private ArrayList<OnlineDeviceInfo> devices = new ArrayList<>();
    private OnlineDeviceAdapter deviceAdapter;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public DAOnlineDeviceListContract.IPresenter newPresenter() {
        return new DAOnlineDeviceListPresenter(new DAOnlineDeviceListModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_da_online_device_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getString(R.string.key_online_device));
        setCancelToMainTab();
    }

    @Override
    public void initListener() {
        super.initListener();
        srlMain.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Each pull starts a new load. The spinner keeps turning until hideLoading or
        // hideRefreshing sets refreshing back to false.
        srlMain.setOnRefreshListener(this::requestDeviceList);

        lvDevices.setOnItemClickListener(this::onDeviceItemClick);
    }

    private void requestDeviceList() {
        ((DAOnlineDeviceListContract.IPresenter) getPresenter()).loadDeviceList();
    }

    /**
     * position indexes devices directly, which matches the rows because the adapter was built over
     * that list. The bind screen receives a DeviceAddInfo holding only the device id, with bind
     * type 1.
     */
    private void onDeviceItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceAddInfo info = new DeviceAddInfo();
        info.setDeviceId(devices.get(position).getDeviceId());

        Intent intent = new Intent(context, DADeviceBindActivity.class);
        intent.putExtra("device_add_info", info);
        intent.putExtra("intent_device_bind_type", 1);
        startActivity(intent);

    }

    @Override
    public void initData() {
        super.initData();
        // The adapter is created here, so showDevices must not run before initData.
        deviceAdapter = new OnlineDeviceAdapter(this, devices);
        lvDevices.setAdapter(deviceAdapter);
        ((DAOnlineDeviceListContract.IPresenter) getPresenter()).loadDeviceList();
    }

    @Override
    public void showDevices(List<OnlineDeviceInfo> dataList) {
        // Clearing and refilling keeps the adapter's list reference valid. An empty dataList
        // leaves the list empty.
        devices.clear();
        devices.addAll(dataList);
        deviceAdapter.notifyDataSetChanged();

    }

    public void showRefreshing() {
        srlMain.setRefreshing(true);
    }

    public void hideRefreshing() {
        srlMain.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        showRefreshing();
    }

    @Override
    public void hideLoading() {
        hideRefreshing();
    }
}
