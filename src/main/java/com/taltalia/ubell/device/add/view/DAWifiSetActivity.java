/*
 * Runs the device-add step that configures a device over Wi-Fi and waits for it to come online. In
 * createPresenter it builds a DeviceAddConfigPresenterImpl over a WifiSetModel. initData passes
 * that presenter the deviceAddInfo and calls startConfig, and onDestroy calls stopConfig. The
 * presenter reports back through updateState, setCountDown, setOfflineHint, showAuthFailed,
 * retryConfig and openActivity, and reads the device id through getUid. Every navigation the
 * presenter asks for also finishes this screen.
 */
package com.taltalia.ubell.device.add.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.ubell.device.add.contract.WifiSetContract;
import com.taltalia.ubell.device.add.model.WifiSetModel;
import com.taltalia.ubell.device.add.presenter.DeviceAddConfigPresenterImpl;
import com.taltalia.ubell.publico.base.TitlebarBaseDeviceAddActivity;
import com.vimar.viewdoor.R;

public class DAWifiSetActivity extends TitlebarBaseDeviceAddActivity
        implements WifiSetContract.DeviceAddConfigView {

    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_net_error)
    TextView tvNetError;
    @BindView(R.id.bt_next)
    Button btNext;
    /**
     * Keeps the progress text between updateState calls, so steps build up line by line until a
     * retry clears it.
     */
    private StringBuilder statusText = new StringBuilder();

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public WifiSetContract.DeviceAddConfigPresenter newPresenter() {
        // The casts of getPresenter() to WifiSetContract.DeviceAddConfigPresenter in this class
        // depend on this presenter type.
        return new DeviceAddConfigPresenterImpl(new WifiSetModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleOptionalBack(getString(R.string.key_wifi_setup), false);
        setCancelToMainTab();
        mTitlebar.getRightImageButton().setOnClickListener(this::onTitleCancelClick);
    }

    private void onTitleCancelClick(View view) {
        showCancelConfirmDialog();
    }

    @Override
    public void initData() {
        // Configuration starts only after the parent's initData and after the presenter has been
        // given deviceAddInfo.
        super.initData();
        ((WifiSetContract.DeviceAddConfigPresenter) getPresenter()).setDeviceAddInfo(deviceAddInfo);
        ((WifiSetContract.DeviceAddConfigPresenter) getPresenter()).startConfig();
    }

    /**
     * The button shows the countdown or the retry label, and a click requests a retry in either
     * case.
     */
    @OnClick(R.id.bt_next)
    public void onNextClick() {
        ((WifiSetContract.DeviceAddConfigPresenter) getPresenter()).onStateRetry();
    }

    @Override
    public String getUid() {
        // deviceAddInfo must be set before the presenter asks for the uid, or this call throws.
        return deviceAddInfo.getUid();
    }

    @Override
    public void openActivity(Class clazz) {
        // Finishing right after the parent opens the page keeps this step off the back stack.
        super.openActivity(clazz);
        finish();
    }

    @Override
    public void updateState(boolean isRetry, int status) {
        if (isRetry) {
            statusText.delete(0, statusText.length());
        }
        // Statuses 1 to 3 are progress lines, with 2 and 3 each on a new line. Status -1 appends
        // the failure to the current line and sets the retry label, while -2 only sets the retry
        // label. For example, 1, 2 and then -1 gives "connect", a line break, then "send data
        // fail". Other values leave the text as it is.
        switch (status) {
            case 1:
                statusText.append(getString(R.string.key_device_config_status_connect));
                break;
            case 2:
                statusText.append("\n").append(getString(R.string.key_device_config_status_send_data));
                break;
            case 3:
                statusText.append("\n").append(getString(R.string.key_device_add_wait_device_online));
                break;
            case -1:
                statusText.append("  ").append(getString(R.string.key_fail));
                showRetryButton();
                break;
            case -2:
                showRetryButton();
                break;
            default:
                break;
        }
        tvStatus.setText(statusText.toString());
    }

    @Override
    public void setCountDown(int countdown) {
        btNext.setText(String.valueOf(countdown));
    }

    @Override
    public void retryConfig() {
        // Posting to the UI thread lets the presenter call this from any thread before the
        // activity starts.
        runOnUiThread(this::jumpToHandleWifi);
    }

    private void jumpToHandleWifi() {
        // The interceptor adds the flag extra to the Intent before DANewHandleWifiActivity starts,
        // and this screen then finishes.
        startActivityWithInterceptor(DANewHandleWifiActivity.class, DAWifiSetActivity::putHandleWifiExtra);
        finish();
    }

    private static Intent putHandleWifiExtra(Intent intent) {
        return intent.putExtra("intent_handle_wifi_and_back", true);
    }

    @Override
    public void showAuthFailed() {
        // The Settings button leads to the write-settings page; Cancel only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.key_permission_title_permission_fail)
                .setMessage(R.string.key_permission_message_permission_fail)
                .setPositiveButton(R.string.key_setting, this::onSettingClick)
                .setNegativeButton(R.string.key_cancel, DAWifiSetActivity::onCancelClick)
                .show();
    }

    /**
     * Intentionally empty: the dialog closes by itself when the button is pressed.
     */
    private static void onCancelClick(DialogInterface dialog, int which) {

    }

    private void onSettingClick(DialogInterface dialog, int which) {
        try {
            // The write-settings action is only used from API 23 up; on older versions the click
            // does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS));
            }
        } catch (Exception e) {
            // A failure to start the settings screen, such as when no activity handles it, is
            // logged and the dialog stays closed.
            Logger.error(e);
        }
    }

    private void showRetryButton() {
        btNext.setText(R.string.key_retry);
    }

    @Override
    public void setOfflineHint(boolean visible) {
        // INVISIBLE rather than GONE keeps the hint's space in the layout, so other views do not
        // shift.
        tvNetError.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        ((WifiSetContract.DeviceAddConfigPresenter) getPresenter()).stopConfig();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_da_wifi_set;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the cancel confirmation dialog instead of finishing the step.
        showCancelConfirmDialog();
    }
}
