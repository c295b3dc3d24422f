/*
 * Lets the user pick how to add a device. The AP button records bind type 0 and hands
 * deviceAddInfo to the presenter, which answers through openRouterInfo or openHandleWifi. The
 * voice button records bind type 1 and opens the router info screen directly.
 */
package com.taltalia.ubell.device.add.view;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.device.add.contract.DeviceAddTypeContract;
import com.taltalia.ubell.device.add.model.DeviceAddTypeModel;
import com.taltalia.ubell.device.add.presenter.DeviceAddTypePresenterImpl;
import com.taltalia.ubell.publico.base.TitlebarBaseDeviceAddActivity;
import com.vimar.viewdoor.R;

public class DAAddTypeActivity extends TitlebarBaseDeviceAddActivity implements DeviceAddTypeContract.DeviceAddTypeView {
    @Override
    public BasePresenter createPresenter() {
        // The presenter gets a fresh model and this activity as its view.
        return newPresenter();
    }

    public DeviceAddTypeContract.DeviceAddTypePresenter newPresenter() {
        return new DeviceAddTypePresenterImpl(new DeviceAddTypeModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_da_add_type;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getString(R.string.key_device_add));
        setCancelToMainTab();
    }

    @Override
    public void openRouterInfo() {
        openActivity(DARouterInfoActivity.class);
    }

    @Override
    public void openHandleWifi() {
        openActivity(DANewHandleWifiActivity.class);
    }

    @OnClick({R.id.bt_add_ap, R.id.bt_add_voice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_add_ap:
                // deviceAddInfo is inherited from the base activity; the bind type is set before
                // either path so that later screens can read it.
                deviceAddInfo.setBindType(0);
                ((DeviceAddTypeContract.DeviceAddTypePresenter)getPresenter()).onAddApSelected(deviceAddInfo);
                break;
            case R.id.bt_add_voice:
                deviceAddInfo.setBindType(1);
                openActivity(DARouterInfoActivity.class);
                break;
            default:
                break;
        }
    }
}
