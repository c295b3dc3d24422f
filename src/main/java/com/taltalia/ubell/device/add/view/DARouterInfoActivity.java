/*
 * Collects the router's Wi-Fi name and password for the device being added, then moves on
 * according to the inherited deviceAddInfo's config mode. initData gives the presenter that info
 * and, in mode 0, opens the Wi-Fi list at once. onResume and regained window focus ask the
 * presenter for the current Wi-Fi, whose answer arrives in showCurrentWifiInfo. Next submits both
 * fields to the presenter, which replies with showPasswordTooShort or openNextPage. Results from
 * the Wi-Fi list return through onActivityResult and start another load.
 */
package com.taltalia.ubell.device.add.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.base.BasePresenter;
import com.taltalia.common.util.DelayTimer;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.SystemUtil;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.add.contract.DARouterInfoContract;
import com.taltalia.ubell.device.add.model.DARouterInfoModel;
import com.taltalia.ubell.device.add.presenter.DARouterInfoPresenter;
import com.taltalia.ubell.device.manage.view.DMWifiListActivity;
import com.taltalia.ubell.publico.base.TitlebarBaseDeviceAddActivity;
import com.taltalia.ubell.publico.util.EditTextUtils;
import com.vimar.viewdoor.R;

public class DARouterInfoActivity extends TitlebarBaseDeviceAddActivity implements DARouterInfoContract.IView {

    @BindView(R.id.et_wifi_name) EditText etWifiName;
    @BindView(R.id.et_password) EditText etPassword;
    @BindView(R.id.iv_show_password) ImageView ivShowPassword;
    @BindView(R.id.cb_save_password) CheckBox cbSavePassword;
    @BindView(R.id.ll_background) LinearLayout llBackground;

    /**
     * Tracks whether the eye icon last switched the password to plain text. Each tap flips it, and
     * the icon and transformation follow.
     */
    private boolean passwordVisible = false;
    /**
     * Built with 500; requestWifiInfo skips a load while this guard reports being within that
     * delay.
     */
    private DelayTimer refreshGuard = new DelayTimer(500L);

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public DARouterInfoContract.IPresenter newPresenter() {
        return new DARouterInfoPresenter(new DARouterInfoModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_da_router_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getString(R.string.key_wifi_setup));
        setCancelToMainTab();
        EditTextUtils.configure(etWifiName, etPassword);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The saved state is applied before the listener is attached, so this first setChecked
        // does not echo back into setSavePassword.
        cbSavePassword.setChecked(((DARouterInfoContract.IPresenter) getPresenter()).isSavePassword());
        cbSavePassword.setOnCheckedChangeListener(this::onPasswordSaveChanged);

    }

    private void onPasswordSaveChanged(CompoundButton buttonView, boolean isChecked) {
        ((DARouterInfoContract.IPresenter) getPresenter()).setSavePassword(isChecked);
    }

    @Override
    public void initData() {
        super.initData();
        ((DARouterInfoContract.IPresenter) getPresenter()).setDeviceAddInfo(deviceAddInfo);
        // Mode 0 goes straight to the Wi-Fi list, whose choice comes back through
        // onActivityResult. This runs after setDeviceAddInfo, so the presenter already holds the
        // info.
        if (deviceAddInfo.getConfigMode() == 0) {
            openWifiSettings();
        }
    }

    @OnClick({R.id.iv_show_password, R.id.bt_next, R.id.iv_wifi_switch, R.id.ll_background})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_show_password:
                passwordVisible = !passwordVisible;
                ivShowPassword.setImageResource(passwordVisible
                        ? R.drawable.btn_show_password_pre : R.drawable.btn_show_password);
                etPassword.setTransformationMethod(passwordVisible
                        ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // Moves the cursor to the end of the text after the transformation change.
                etPassword.setSelection(etPassword.getText().toString().length());
                break;
            case R.id.iv_wifi_switch:
                openWifiSettings();
                break;
            case R.id.bt_next:
                ((DARouterInfoContract.IPresenter) getPresenter()).submitWifiInfo(etWifiName.getText().toString()
                        , etPassword.getText().toString());
                break;
            case R.id.ll_background:
                hideSoftInput();
                break;
        }
    }

    @Override
    public void showCurrentWifiInfo(String wifiName, String password) {
        Logger.log("showCurrentWifiInfo");
        // Compared before the field is overwritten. Example: a field holding "HomeNet" and a
        // wifiName of "Office" give true, and an empty password then clears the old one. With a
        // wifiName of "HomeNet" it is false, and a typed password stays. An empty wifiName leaves
        // the field unchanged, but it still counts as a change when the field held text.
        boolean isChangeWifi = !etWifiName.getText().toString().equals(wifiName);
        if (!TextUtils.isEmpty(wifiName)) {
            etWifiName.setText(wifiName);
        }
        if (TextUtils.isEmpty(password)) {
            if (isChangeWifi) {
                etPassword.setText("");
            }
            // With no stored password the user must type one, so the password field takes focus.
            etPassword.requestFocus();
        } else {
            if (isChangeWifi) {
                etPassword.setEnabled(false);
                etPassword.setText(password);
                etPassword.setEnabled(true);
            }
            // With a password filled in nothing needs typing, so focus moves to the background and
            // the keyboard is hidden.
            llBackground.requestFocus();
            hideSoftInput();
        }
    }

    @Override
    public void openNextPage() {
        // Mode 0 continues to DAWifiSetActivity and mode 1 to DAVoiceSetActivity; any other mode
        // opens nothing.
        switch (deviceAddInfo.getConfigMode()) {
            case 0:
                openActivity(DAWifiSetActivity.class);
                break;
            case 1:
                openActivity(DAVoiceSetActivity.class);
                break;
        }
    }

    @Override
    public void showPasswordTooShort() {
        showMessageRes(R.string.key_password_too_short_hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestWifiInfo();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            requestWifiInfo();
        }
    }

    private void requestWifiInfo() {
        // onResume and onWindowFocusChanged can both call this close together, and the guard
        // decides whether the later call is skipped.
        if (refreshGuard.isWithinDelay()) {
            return;
        }
        ((DARouterInfoContract.IPresenter) getPresenter()).loadCurrentWifiInfo();
    }

    private void openWifiSettings() {
        Intent intent;
        // Mode 0 opens DMWifiListActivity for a result, with switch_phone_wifi 2 and the device
        // info. Mode 1 opens either the system Wi-Fi settings or DMWifiListActivity with
        // switch_phone_wifi 1, neither for a result. Other modes do nothing.
        switch (deviceAddInfo.getConfigMode()) {
            case 0:
                intent = new Intent(context, DMWifiListActivity.class);
                intent.putExtra("switch_phone_wifi", 2);
                intent.putExtra("device_add_info", deviceAddInfo);
                startActivityForResult(intent, 0);
                break;
            case 1:
                if (SystemUtil.shouldOpenSystemWifiSettings()) {
                    // startActivity throws when no activity handles the system settings action,
                    // and that failure is only logged.
                    try {
                        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else {
                    startActivityWithInterceptor(DMWifiListActivity.class,
                            (intentObj) -> intentObj.putExtra("switch_phone_wifi", 1));
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is handled alike. A returned device info updates only the Wi-Fi name
        // before reloading. A result with no data intent, as when the started screen finishes
        // without setting a result, closes this screen too.
        if (data != null) {
            DeviceAddInfo info = data.getParcelableExtra("device_add_info");
            if (info != null) {
                deviceAddInfo.setWifiName(info.getWifiName());
                ((DARouterInfoContract.IPresenter) getPresenter()).loadCurrentWifiInfo();
            }
        } else {
            finish();
        }
    }
}
