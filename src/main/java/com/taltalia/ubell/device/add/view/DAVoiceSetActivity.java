/*
 * Runs the device-add step that sends configuration by sound and waits for the device to come
 * online. In createPresenter it builds a VoiceSetPresenter over a VoiceSetModel. initData hands
 * that presenter the deviceAddInfo and enables configuration, and onDestroy disables it again. The
 * presenter then drives the screen through onConfigStatus, onCountdown, initVolumeHint and
 * onJumpToPage. A VolumeController listener keeps a hint visible while the media volume is below
 * half of its maximum. Back presses and the title-bar cancel button both open the cancel
 * confirmation dialog instead of leaving at once.
 */
package com.taltalia.ubell.device.add.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.ubell.device.add.contract.VoiceSetContract;
import com.taltalia.ubell.device.add.model.VoiceSetModel;
import com.taltalia.ubell.device.add.presenter.VoiceSetPresenter;
import com.taltalia.ubell.publico.base.TitlebarBaseDeviceAddActivity;
import com.taltalia.ubell.publico.util.VolumeController;
import com.vimar.viewdoor.R;

public class DAVoiceSetActivity extends TitlebarBaseDeviceAddActivity
        implements VoiceSetContract.View {

    @BindView(R.id.tv_volume_hint)
    TextView tvVolumeHint;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.bt_next)
    Button btNext;
    /**
     * Accumulates the status lines across onConfigStatus calls, so each new status is appended to
     * the earlier ones rather than replacing them.
     */
    private StringBuilder statusText = new StringBuilder();
    private VolumeController volumeController;

    @Override
    public BasePresenter createPresenter() {
        // Every getPresenter() cast to VoiceSetContract.Presenter in this class relies on the
        // object built here.
        return newPresenter();
    }

    public VoiceSetContract.Presenter newPresenter() {
        return new VoiceSetPresenter(new VoiceSetModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleOptionalBack(getString(R.string.key_add_type_voice), false);
        setCancelToMainTab();
        mTitlebar.getRightImageButton().setOnClickListener(this::onTitleCancelClick);
    }

    private void onTitleCancelClick(View view) {
        showCancelConfirmDialog();
    }

    @Override
    public void initVolumeHint() {
        volumeController = new VolumeController(this);
        volumeController.setListener(this::onVolumeChanged);
        // Worked example of the rule below: with max 15, current 7 gives 14 >= 15, which is false,
        // so the hint is visible; current 8 gives 16 >= 15, so it is hidden. Doubling current
        // avoids the rounding of max / 2.
        final int current = volumeController.getCurrentVolume();
        final int max = volumeController.getMaxVolume();
        Logger.debug("currentVolume: " + current + "  maxVolume: " + max);
        // The hint is shown while the volume is below half of the maximum
        tvVolumeHint.setVisibility(current * 2 >= max ? View.INVISIBLE : View.VISIBLE);
        // The listener is registered after the first visibility check, so onVolumeChanged only
        // handles later changes.
        volumeController.register();
    }

    /**
     * Applies the same half-of-maximum rule as initVolumeHint, reading the maximum again on each
     * change.
     */
    private void onVolumeChanged(int current) {
        final int max = volumeController.getMaxVolume();
        Logger.debug("onVolumeChanged current: " + current + "  max: " + max);
        tvVolumeHint.setVisibility(current * 2 >= max ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void initData() {
        // The parent's initData runs before the presenter receives deviceAddInfo and has
        // configuration enabled.
        super.initData();
        ((VoiceSetContract.Presenter) getPresenter()).setDeviceAddInfo(deviceAddInfo);
        ((VoiceSetContract.Presenter) getPresenter()).setConfigEnabled(true);
    }

    /**
     * The same button shows either the countdown or the retry label, and a click asks the
     * presenter to retry in both cases.
     */
    @OnClick(R.id.bt_next)
    public void onNextClick() {
        ((VoiceSetContract.Presenter) getPresenter()).onStateRetry();
    }

    @Override
    public void onJumpToPage(Class clazz) {
        openActivity(clazz);
        // Finishing after opening the next page removes this step from the back stack.
        finish();
    }

    @Override
    public void onConfigStatus(boolean isRetry, int status) {
        if (isRetry) {
            // A retry clears the previous run's text before the new status is added.
            statusText.delete(0, statusText.length());
        }
        // Status 0 starts the text, 1 adds a new line and 2 appends the failure on the same line.
        // For example, 0, then 1, then 2 gives "send data", a line break, then "wait online
        // fail", and the button changes to the retry label. Any other value leaves the text
        // unchanged, but it is still shown again.
        switch (status) {
            case 0:
                statusText.append(getString(R.string.key_device_config_status_send_data));
                break;
            case 1:
                statusText.append("\n").append(getString(R.string.key_device_add_wait_device_online));
                break;
            case 2:
                statusText.append("  ").append(getString(R.string.key_fail));
                btNext.setText(R.string.key_retry);
                break;
            default:
                break;
        }
        tvStatus.setText(statusText.toString());
    }

    @Override
    public void onCountdown(int countdown) {
        btNext.setText(String.valueOf(countdown));
    }

    /**
     * Configuration is disabled and the volume listener unregistered before the activity is
     * destroyed, so neither keeps calling back into a dead screen.
     */
    @Override
    protected void onDestroy() {
        ((VoiceSetContract.Presenter) getPresenter()).setConfigEnabled(false);
        volumeController.unregister();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_da_voice_set;
    }

    @Override
    public void onBackPressed() {
        // Leaving this step goes through the confirmation dialog rather than the default finish.
        showCancelConfirmDialog();
    }
}
