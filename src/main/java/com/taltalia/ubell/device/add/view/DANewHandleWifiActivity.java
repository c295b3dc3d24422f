/*
 * Guides the user to join the device's own Wi-Fi by hand, with hints built from the last four
 * characters of the device UID. initData leaves at once when the inherited deviceAddInfo is
 * missing or its UID is shorter than four characters, because every hint needs those four. Next
 * compares the phone's current Wi-Fi name with the UID through DeviceManager. On a match it
 * records the name as the AP name and moves on. Otherwise a snackbar offers to open the system
 * Wi-Fi settings. The copy icon puts the UID on the clipboard.
 */
package com.taltalia.ubell.device.add.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.core.util.WifiUtils;
import com.taltalia.ubell.publico.base.TitlebarBaseDeviceAddActivity;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.util.MimeTypes;
import com.taltalia.ubell.publico.util.SnackbarUtil;
import com.vimar.viewdoor.R;

public class DANewHandleWifiActivity extends TitlebarBaseDeviceAddActivity {
    @BindView(R.id.tv_setup_two)
    TextView tvApName;
    @BindView(R.id.tv_hint_name)
    TextView tvHintName;
    @BindView(R.id.tv_hint_password)
    TextView tvHintPassword;

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getString(R.string.key_wifi_setup));
        setCancelToMainTab();
    }

    @Override
    public void initData() {
        super.initData();
        // finish alone does not end this method, so return skips the substring calls, which would
        // throw on a UID shorter than four characters.
        if (deviceAddInfo == null || deviceAddInfo.getUid().length() < 4) {
            finish();
            return;
        }
        // The password hint shows the full UID after the password label.
        String passwordText = getString(R.string.key_password) + " : "
                + deviceAddInfo.getUid();
        // The UID ends passwordText, so its last four characters are the UID's. For example, UID
        // "ABCD12345678" gives "5678".
        String uidSuffix = passwordText
                .substring(passwordText.length() - 4);
        // For the example UID, this hint ends with " 5678".
        String switchWifiText = getString(R.string.key_switch_wifi_hint) + " "
                + uidSuffix;

        // Only when no AP name is known yet does the AP line get a masked placeholder, such as
        // "******5678". Otherwise it is left untouched.
        if (TextUtils.isEmpty(deviceAddInfo.getApName())) {
            tvApName.setText("******" + uidSuffix);
        }
        tvHintName.setText(switchWifiText);
        tvHintPassword.setText(passwordText);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_da_new_handle_wifi;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @OnClick({R.id.iv_copy, R.id.bt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        //复制内容
            case R.id.iv_copy:
                // If getSystemService returns null, nothing is copied and no snackbar shows.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // Only the UID is copied, under a fixed label.
                    ClipData clip = ClipData.newPlainText("label", deviceAddInfo.getUid());
                    clipboard.setPrimaryClip(clip);
                    showTitleSnackbar(R.string.key_copied);
                }
                break;

            //检测wifi
            case R.id.bt_next:
                checkWifiAndNext();
                break;
        }
    }

    private void checkWifiAndNext() {
        // Wi-Fi availability is only logged and does not affect the check.
        Logger.info("WifiAvailable: " + MimeTypes.isWifiAvailable(this));
        String apName = WifiUtils.getWifiName(this);
        Logger.info("Wifi Name: " + apName + "device Ap Name: " + deviceAddInfo.getApName());
        // On a match, the current Wi-Fi name becomes the device AP name. The
        // "intent_handle_wifi_and_back" extra picks DAWifiSetActivity. Without it, the user
        // picks the way of configuring in DAAddTypeActivity.
        if (DeviceManager.getInstance().isSameUidSuffix(deviceAddInfo.getUid(), apName)) {
            deviceAddInfo.setApName(apName);
            openActivity(getIntent().getBooleanExtra("intent_handle_wifi_and_back", false)
                    ? DAWifiSetActivity.class : DAAddTypeActivity.class);
        } else {
            // The hint repeats the UID's last four characters, the same suffix that initData
            // shows.
            String hint = getString(R.string.key_handle_wifi_hint2) + " "
                    + (deviceAddInfo.getUid().substring(deviceAddInfo.getUid().length() - 4, deviceAddInfo.getUid().length()));
            Snackbar snackbar = SnackbarUtil.makeSnackbar(mTitlebar, hint, Snackbar.LENGTH_LONG);
            // The Open action runs openWifiSettings through a method reference.
            snackbar.setAction(R.string.key_open, this::openWifiSettings);
            snackbar.setActionTextColor(getResources().getColor(R.color.titleText));
            snackbar.show();

        }
    }

    // 打开系统 WiFi 设置
    private void openWifiSettings(View view) {
        try {
            // A failure to start the settings screen, such as no activity handling the action, is
            // logged instead of crashing.
            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
