/*
 * Shows one device's settings and turns row taps into calls on two presenters.
 * DeviceSettingsPresenter, made by createPresenter, handles the name, talk and fps modes, alarms,
 * unlock, time sync and deletion. A DeviceUpgradePresenter built in initView checks and runs
 * firmware upgrades. Once the base class has the device, showDeviceInfo hands it to both, and each
 * presenter answers through the show and ask methods below. The firmware text depends on the
 * device's version fields and on upgradeProgress, and every path that changes either ends in
 * showFirmwareVersion, so the row is redrawn from both.
 */
package com.taltalia.ubell.device.manage.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.device.manage.contract.DeviceSettingContract;
import com.taltalia.ubell.device.manage.contract.DeviceUpgradeContract;
import com.taltalia.ubell.device.manage.model.DeviceSettingModelImpl;
import com.taltalia.ubell.device.manage.model.DeviceUpgradeModelImpl;
import com.taltalia.ubell.device.manage.settings.DeviceSettingsPresenter;
import com.taltalia.ubell.device.manage.settings.DeviceUpgradePresenter;
import com.taltalia.ubell.publico.base.TitlebarBaseDeviceActivity;
import com.taltalia.ubell.publico.util.MyMarqueeTextView;
import com.vimar.viewdoor.R;

/**
 * The settings of one device ("intent_device_uid"). The rows are driven by DeviceSettingsPresenter.
 * The firmware row is also the view of DeviceUpgradePresenter.
 */
public class DMConfigActivity extends TitlebarBaseDeviceActivity
        implements DeviceSettingContract.DeviceSettingView, DeviceUpgradeContract.DeviceUpgradeView {
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_voice_model)
    MyMarqueeTextView tvVoiceModel;
    @BindView(R.id.ll_select_voice_model)
    LinearLayout llSelectVoiceModel;
    @BindView(R.id.tv_bit_str_cur)
    MyMarqueeTextView tvBitStrCur;
    @BindView(R.id.ll_fps)
    LinearLayout llFps;
    @BindView(R.id.iv_ring_alert)
    ImageView ivRingAlert;
    @BindView(R.id.ll_ring_alert)
    LinearLayout llRingAlert;
    @BindView(R.id.iv_move_alert)
    ImageView ivMoveAlert;
    @BindView(R.id.ll_move_alert)
    LinearLayout llMoveAlert;
    @BindView(R.id.iv_upgrade_icon)
    ImageView ivUpgradeIcon;
    @BindView(R.id.ll_upgrade)
    LinearLayout llUpgrade;
    @BindView(R.id.bt_syn_time)
    Button btSynTime;
    @BindView(R.id.bt_del_device)
    Button btDelDevice;
    @BindView(R.id.iv_pin_to_unlock)
    ImageView ivPinToUnlock;
    @BindView(R.id.tv_modify_password)
    TextView tvModifyPassword;
    @BindView(R.id.tv_modify_unlock_password)
    TextView tvModifyUnlockPassword;
    @BindView(R.id.ll_pin_to_unlock)
    LinearLayout llPinToUnlock;
    @BindView(R.id.tv_config_wifi)
    TextView tvConfigWifi;

    /**
     * Looked up in initView instead of being bound, and checked for null in showFirmwareVersion.
     */
    private TextView tvFirmwareVersion;
    private DeviceUpgradePresenter upgradePresenter;
    /**
     * The last progress shown, -1 while no upgrade runs.
     */
    private int upgradeProgress = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dm_config;
    }

    @Override
    public BasePresenter createPresenter() {
        return new DeviceSettingsPresenter(new DeviceSettingModelImpl(), this);
    }

    @Override
    public boolean isDeviceRequired() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getString(R.string.key_setting));
        tvFirmwareVersion = findViewById(R.id.tv_firmware_version);
        // Made here, after the layout is set up, and released in onDestroy before the base
        // onDestroy runs.
        upgradePresenter = new DeviceUpgradePresenter(new DeviceUpgradeModelImpl(), this);
    }

    @Override
    public void showDeviceInfo() {
        super.showDeviceInfo();
        // device is read only after the base call has run; with no device, neither presenter is
        // told anything.
        if (device == null) return;
        getSettingPresenter().saveDevice(device);
        // The version is checked again every time the device info is shown.
        upgradePresenter.onCheckVersion(device);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the detail screen shows the new name.
        getSettingPresenter().onRefresh();
    }

    @Override
    protected void onDestroy() {
        upgradePresenter.onDestroy();
        super.onDestroy();
    }

    private DeviceSettingContract.DeviceSettingPresenter getSettingPresenter() {
        // The cast relies on createPresenter always making a DeviceSettingsPresenter.
        return (DeviceSettingContract.DeviceSettingPresenter) getPresenter();
    }

    /**
     * Routes each row or button id to its action; unknown ids do nothing. Choice dialogs open on
     * the device's current talk mode or fps value. A delete reaches the presenter only after OK in
     * the confirm dialog.
     */
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_device_name:
                openActivity(DMDeviceInfoEditActivity.class);
                break;
            case R.id.ll_select_voice_model:
                showChoice(R.string.key_device_setting_voice_model, R.array.device_setting_talk_modes,
                        device.getTalkMode(), getSettingPresenter()::onTalkModeChanged);
                break;
            case R.id.ll_fps:
                showChoice(R.string.key_device_setting_fps, R.array.device_setting_fps_modes,
                        device.getFps(), getSettingPresenter()::onFpsModeChanged);
                break;
            case R.id.ll_ring_alert:
                getSettingPresenter().onRingAlertClick();
                break;
            case R.id.ll_move_alert:
                getSettingPresenter().onMoveAlertClick();
                break;
            case R.id.ll_pin_to_unlock:
                getSettingPresenter().onPinToUnlockClick();
                break;
            case R.id.ll_upgrade:
                getSettingPresenter().onUpgradeClick();
                break;
            case R.id.bt_syn_time:
                getSettingPresenter().onSyncTimeClick();
                break;
            case R.id.bt_del_device:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.key_device_setting_delete_confirm)
                        .setPositiveButton(R.string.key_device_setting_ok, (dialog, which) -> getSettingPresenter().onDeleteClick())
                        .setNegativeButton(R.string.key_device_setting_cancel, null)
                        .show();
                break;
            case R.id.tv_modify_password:
                // Type 0 goes with the password row and type 1 with the unlock password row,
                // passed as "intent_modify_type".
                openPasswordModify(0);
                break;
            case R.id.tv_modify_unlock_password:
                openPasswordModify(1);
                break;
            case R.id.tv_config_wifi:
                openActivity(DMWifiListActivity.class);
                break;
            default:
                break;
        }
    }

    private interface OnChoiceListener {
        void onChoice(int which);
    }

    /**
     * A single-choice list whose checked row is the current value. A tap closes the dialog first,
     * then hands the tapped index to the listener, so choosing the row that is already checked
     * still sends it.
     */
    private void showChoice(int titleRes, int itemsRes, int checked, OnChoiceListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setSingleChoiceItems(itemsRes, checked, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onChoice(which);
                })
                .show();
    }

    private void openPasswordModify(int modifyType) {
        startDeviceActivityWithIntent(DMPasswordModifyActivity.class,
                intent -> intent.putExtra("intent_modify_type", modifyType));
    }

    /**
     * Maps a mode index to its label in the string array. An index outside the array, such as 3 in
     * a three-item array or -1, gives an empty label instead of an exception.
     */
    private String choiceText(int itemsRes, int index) {
        String[] items = getResources().getStringArray(itemsRes);
        return index >= 0 && index < items.length ? items[index] : "";
    }

    private void showFirmwareVersion() {
        if (device == null || tvFirmwareVersion == null) return;
        // While an upgrade runs, the progress text takes the place of any version text.
        if (upgradeProgress >= 0) {
            tvFirmwareVersion.setText(getString(R.string.key_device_setting_upgrade_progress, upgradeProgress));
            return;
        }
        // A null current version shows as an empty string.
        String current = device.getCurrentVersion() == null ? "" : device.getCurrentVersion();
        String latest = device.getLatestVersion();
        // The new-version text needs status 4, a non-empty latest version and a latest that
        // differs from the current. With current "1.0" and latest "1.1", both are shown. With
        // latest "1.0", or an empty latest, the row shows only "1.0".
        if (device.getUpgradeStatus() == 4 && !TextUtils.isEmpty(latest) && !latest.equals(current)) {
            tvFirmwareVersion.setText(getString(R.string.key_device_setting_firmware_new, current, latest));
        } else {
            tvFirmwareVersion.setText(current);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        showMessage(message);
    }

    @Override
    public void showRingAlertEnabled(boolean enabled) {
        ivRingAlert.setSelected(enabled);
    }

    @Override
    public void showTalkMode(int talkMode) {
        tvVoiceModel.setText(choiceText(R.array.device_setting_talk_modes, talkMode));
    }

    @Override
    public void showMoveAlertEnabled(boolean enabled) {
        ivMoveAlert.setSelected(enabled);
    }

    @Override
    public void showRingAlertVisible(boolean visible) {
        llRingAlert.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMoveAlertVisible(boolean visible) {
        llMoveAlert.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFpsMode(int fpsMode) {
        tvBitStrCur.setText(choiceText(R.array.device_setting_fps_modes, fpsMode));
    }

    @Override
    public void showDeviceName(String deviceName) {
        tvDeviceName.setText(deviceName);
    }

    @Override
    public void showPinToUnlockVisible(boolean visible) {
        llPinToUnlock.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFpsVisible(boolean visible) {
        llFps.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUnlockPasswordVisible(boolean visible) {
        tvModifyUnlockPassword.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPinToUnlockEnabled(boolean enabled) {
        ivPinToUnlock.setSelected(enabled);
    }

    @Override
    public void showUpgradeIconVisible(boolean visible) {
        ivUpgradeIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Setting the icon does not update the text, so the firmware row is redrawn too.
        showFirmwareVersion();
    }

    @Override
    public void askUnlockPassword() {
        // The typed text is sent as it is, an empty string included, and only when OK is pressed.
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle(R.string.key_device_setting_unlock_password)
                .setView(input)
                .setPositiveButton(R.string.key_device_setting_ok,
                        (dialog, which) -> getSettingPresenter().onUnlockPasswordEntered(input.getText().toString()))
                .setNegativeButton(R.string.key_device_setting_cancel, null)
                .show();
    }

    @Override
    public void showUpgrade() {
        // The settings presenter asks for an upgrade through this view, and the request is handed
        // over to the upgrade presenter.
        upgradePresenter.onUpgradeRequested();
    }

    @Override
    public void onDeviceDeleted() {
        // After a delete, the screen goes to the main tab instead of back.
        goToMainTab();
    }

    @Override
    public void showVersionInfo() {
        // Status 4 is also the value showFirmwareVersion checks before it shows the new-version
        // text.
        ivUpgradeIcon.setVisibility(device.getUpgradeStatus() == 4 ? View.VISIBLE : View.GONE);
        showFirmwareVersion();
    }

    @Override
    public void askUpgradeConfirm() {
        // Cancel changes nothing; only OK starts the upgrade through the upgrade presenter.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.key_device_setting_upgrade_confirm, device.getLatestVersion()))
                .setPositiveButton(R.string.key_device_setting_ok, (dialog, which) -> upgradePresenter.startUpgrade())
                .setNegativeButton(R.string.key_device_setting_cancel, null)
                .show();
    }

    @Override
    public void onUpgradeDone() {
        // Resetting to -1 before the redraw makes the row show versions again instead of the last
        // percent.
        upgradeProgress = -1;
        hideLoading();
        showFirmwareVersion();
        showToast(R.string.key_device_setting_upgrade_done);
    }

    @Override
    public void onUpgradeFail() {
        // Same reset as in onUpgradeDone, so a failed upgrade stops showing its last percent.
        upgradeProgress = -1;
        hideLoading();
        showFirmwareVersion();
        showToast(R.string.key_device_setting_upgrade_fail);
    }

    @Override
    public void showProgress(int percent) {
        // The row shows the progress, so the loading dialog does not cover it.
        hideLoading();
        // For example, 40 makes the row show the progress text with 40 until done or fail resets
        // it.
        upgradeProgress = percent;
        showFirmwareVersion();
    }
}
