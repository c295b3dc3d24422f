/*
 * Shows a hint before Wi-Fi setup and checks location and Wi-Fi before the user may continue.
 * initView reads the "product_type" extra to choose the hint text and whether an extra image
 * shows. The continue button runs checkLocationAndWifi, then asks for the Wi-Fi configuration
 * permission. Once that is granted, it sets config mode 0 on the inherited deviceAddInfo and hands
 * it to the presenter. The presenter answers through the IView callbacks, which open the Wi-Fi
 * list, router info or manual Wi-Fi screens. A scan result arriving in onActivityResult goes to
 * the presenter the same way.
 */
package com.taltalia.ubell.device.add.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.base.BasePresenter;
import com.taltalia.common.util.AppManager;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.add.contract.DANewProduceIntroduceContract;
import com.taltalia.ubell.device.add.model.DANewProduceIntroduceModel;
import com.taltalia.ubell.device.add.presenter.DANewProduceIntroducePresenter;
import com.taltalia.ubell.device.manage.view.DMWifiListActivity;
import com.taltalia.ubell.publico.base.TitlebarBaseDeviceAddActivity;
import com.taltalia.ubell.publico.util.MimeTypes;
import com.taltalia.ubell.publico.widget.CommonDialog;
import com.vimar.viewdoor.R;

public class DANewProduceIntroduceActivity extends TitlebarBaseDeviceAddActivity implements DANewProduceIntroduceContract.IView {

    @BindView(R.id.tv_note) TextView tvNote;
    @BindView(R.id.lv_device_reset) ImageView lvDeviceReset;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public DANewProduceIntroduceContract.IPresenter newPresenter() {
        return new DANewProduceIntroducePresenter(new DANewProduceIntroduceModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_da_new_produce_introduce;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isCancelable = false;
        showTitleWithBack(getString(R.string.key_wifi_setup));
        setCancelToMainTab();
        // Defaults to 0 when the extra is absent, and 0 takes the monitor branch below.
        int type = getIntent().getIntExtra("product_type", 0);
        showProductHint(type);
    }

    private void showProductHint(int type) {
        // Only type 1 shows the image and the doorbell hint. Every other value, including the
        // default 0, hides the image and uses the monitor text.
        if (type != 1) {
            lvDeviceReset.setVisibility(View.GONE);
            tvNote.setText(getResources().getString(R.string.key_device_reset_hint_monitor));
        } else {
            lvDeviceReset.setVisibility(View.VISIBLE);
            tvNote.setText(getResources().getString(R.string.key_device_reset_hint_doorbell));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 with RESULT_OK is handled here; any other result only reaches the
        // superclass.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // A missing extras bundle gives an empty string, which still reaches the presenter.
            // Only a bundle without a "result" entry gives null and shows the QR error below.
            String scanResult = bundle != null ? bundle.getString("result") : "";
            Logger.log("scanResult: " + scanResult);

            if (scanResult == null) {
                showMessageRes(R.string.key_add_device_qr_error);
            } else {
                ((DANewProduceIntroduceContract.IPresenter) getPresenter()).handleScanResult(scanResult);
            }

        }
    }

    @Override
    public void showQrError() {
        showMessageRes(R.string.key_add_device_qr_error);
    }

    @Override
    public void openWifiList(DeviceAddInfo info) {
        // The interceptor adds "intent_wifi_set_type" = 1 to the intent before DMWifiListActivity
        // starts.
        startActivityWithInterceptor(DMWifiListActivity.class, DANewProduceIntroduceActivity::setWifiSetType);
    }

    /**
     * Static so it can serve as a method reference for the interceptor. putExtra returns the same
     * intent it modified, so that intent is what gets started.
     */
    private static Intent setWifiSetType(Intent intent) {
        return intent.putExtra("intent_wifi_set_type", 1);
    }

    @Override
    public void openNewHandleWifi() {
        openActivity(DANewHandleWifiActivity.class);
    }

    @Override
    public void openRouterInfo() {
        openActivity(DARouterInfoActivity.class);
    }

    @Override
    public void openNewHandleWifiRetry() {
        openActivity(DANewHandleWifiActivity.class);
    }

    @OnClick(R.id.bt_continue)
    public void onViewClicked(View view) {
        // Stops here when location or Wi-Fi is off, because checkLocationAndWifi has already
        // prompted the user.
        if (!checkLocationAndWifi()) {
            return;
        }
        // onGranted runs only after the helper reports the permission granted, so config mode is
        // set and the presenter called only then. DARouterInfoActivity treats mode 0 as the path
        // through the Wi-Fi list.
        PermissionHelper.requestWifiConfigPermission(context, new PermissionHelper.DelayedActionTask(context) {
            @Override
            public void onGranted() {
                deviceAddInfo.setConfigMode(0);
                ((DANewProduceIntroduceContract.IPresenter) getPresenter()).handleDeviceAddInfo(deviceAddInfo);
            }
        });
    }

    /**
     * Returns true only when location is enabled and Wi-Fi is either enabled or connected. Each
     * false return has already shown the user something: a system location request, a dialog or a
     * message.
     */
    private boolean checkLocationAndWifi() {

        if (!AppManager.isLocationEnabled()) {
            // Uses the system location prompt when it is available. Otherwise a dialog offers to
            // open the location settings page or to dismiss.
            if (AppManager.canRequestLocationSetting(this)) {
                AppManager.requestLocationSetting(this);
            } else {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setMessage(R.string.key_device_add_open_location);
                dialog.setPositiveButton(R.string.key_confirm, () -> openLocationSettings());
                dialog.setNegativeButton(R.string.key_cancel, dialog::dismiss);
                dialog.show();
            }
            return false;
        }
        // Both checks must fail to block the user. For example, Wi-Fi that is enabled but not
        // connected passes.
        if (!MimeTypes.isWifiEnabled(this) && !MimeTypes.isWifiConnected(this, true)) {
            showMessageRes(R.string.key_handle_wifi_hint1);
            return false;
        }

        return true;
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 2 differs from the 100 checked in onActivityResult, so the return from this
        // screen is left to the superclass.
        startActivityForResult(intent, 0x2);
    }
}
