/*
 * Changes a device password through DevicePasswordPresenter, with the "intent_modify_type" extra
 * choosing the form: 1 changes the unlock password, 3 sets the device password with an optional
 * second new/confirm pair, and any other value changes the admin or device password.
 * showDeviceInfo hands the device and type to the presenter, lays out the form and installs the
 * save button; onSaveClick then calls onModifyAuthCode for type 3 and onSetPassword otherwise. The
 * presenter replies through onSuccess, showPasswordMismatch and setOnChangeListener. Device-change
 * events from EventBus are passed to the registered listener, and deviceChanged remembers one that
 * arrived before the listener was set.
 */
package com.taltalia.ubell.device.manage.view;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.ubell.device.manage.contract.AuthCodeContract;
import com.taltalia.ubell.device.manage.model.AuthCodeModelImpl;
import com.taltalia.ubell.device.manage.settings.DevicePasswordPresenter;
import com.taltalia.ubell.publico.base.TitlebarBaseDeviceActivity;
import com.taltalia.ubell.publico.entity.eventBus.MessageDeviceChangeEvent;
import com.taltalia.ubell.publico.util.EditTextUtils;
import com.vimar.viewdoor.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DMPasswordModifyActivity extends TitlebarBaseDeviceActivity
        implements AuthCodeContract.AuthCodeView{
    @BindView(R.id.et_old_pass)
    EditText etOldPass;
    @BindView(R.id.et_new_pass)
    EditText etNewPass;
    @BindView(R.id.et_confirm_pass)
    EditText etConfirmPass;
    @BindView(R.id.ll_old)
    LinearLayout llOld;
    @BindView(R.id.tv_admin)
    TextView tvAdmin;
    @BindView(R.id.ll_modify_new)
    LinearLayout llModifyNew;
    @BindView(R.id.ll_modify_confirm)
    LinearLayout llModifyConfirm;
    @BindView(R.id.tv_unlock)
    TextView tvUnlock;
    @BindView(R.id.et_new_2)
    EditText etNew2;
    @BindView(R.id.ll_modify_new_2)
    LinearLayout llModifyNew2;
    @BindView(R.id.et_confirm_2)
    EditText etConfirm2;
    @BindView(R.id.ll_modify_confirm_2)
    LinearLayout llModifyConfirm2;
    @BindView(R.id.tv_new_password)
    TextView tvNewPassword;
    @BindView(R.id.tv_confirm_password)
    TextView tvConfirmPassword;
    @BindView(R.id.tv_new_password_2)
    TextView tvNewPassword2;
    @BindView(R.id.tv_confirm_password_2)
    TextView tvConfirmPassword2;

    /**
     * Set by the presenter through setOnChangeListener and called when the shown device reports a
     * change.
     */
    private AuthCodeContract.OnChangeListener changeListener;
    /**
     * Set when a matching device-change event arrives and cleared on each save tap, so
     * setOnChangeListener fires at once only for changes seen since the last save.
     */
    private boolean deviceChanged;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dm_password_modify;
    }

    @Override
    public boolean isDeviceRequired() {
        return true;
    }

    @Override
    public boolean useEventBus() {
        // Returning true lets onDeviceChangeMessage receive MessageDeviceChangeEvent posts.
        return true;
    }

    @Override
    public BasePresenter createPresenter() {
        return createModifyPresenter();
    }

    public AuthCodeContract.AuthCodePresenter createModifyPresenter() {
        return new DevicePasswordPresenter(new AuthCodeModelImpl(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isCancelable = false;
        // New and confirm passwords of the first pair are capped at 16 characters as they are
        // typed.
        etNewPass.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        etConfirmPass.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    }

    @Override
    public void showDeviceInfo() {
        super.showDeviceInfo();
        // Without the extra the type is 0, which falls into the admin/device branch below.
        int modifyType = getIntent().getIntExtra("intent_modify_type", 0);
        ((AuthCodeContract.AuthCodePresenter) getPresenter())
                .setDevice(device, modifyType);
        EditTextUtils.configure(etOldPass, etNewPass, etConfirmPass, etNew2, etConfirm2);
        // For an own, manageable device whose password still equals its default out authcode, the
        // old password is filled in and locked. For example, a default and current password that
        // are the same string yield a pre-filled, disabled old-password field.
        if (!device.isFromSharedDevice() && device.getDevicePermissionInfo().isManageable()
                && device.getDefaultOutAuthcode().equals(device.getPassword())) {
            etOldPass.setText(device.getPassword());
            etOldPass.setEnabled(false);
        }
        // Every branch except type 3 for a manageable device hides the second new/confirm pair and
        // its headings.
        if (modifyType == 1) {
            // modify unlock password
            showTitleWithBack(getString(R.string.key_modify_unlock_password));
            // hide：“Administrator user password”,"unlock password"
            tvAdmin.setVisibility(View.GONE);
            tvUnlock.setVisibility(View.GONE);
            llModifyNew2.setVisibility(View.GONE);
            llModifyConfirm2.setVisibility(View.GONE);
        } else if (modifyType != 3){
            showTitleWithBack(getString(device.getDevicePermissionInfo().isManageable()
                    ? R.string.key_modify_admin_password
                    : R.string.key_modify_device_password));

            tvAdmin.setVisibility(View.GONE);
            tvUnlock.setVisibility(View.GONE);
            // hide：“Administrator user password”,"unlock password"
            llModifyNew2.setVisibility(View.GONE);
            llModifyConfirm2.setVisibility(View.GONE);
        } else {
            // Type 3 never asks for the old password; only a manageable device also shows the
            // second pair.
            showTitleWithBack(getString(R.string.key_modify_device_password));
            llOld.setVisibility(View.GONE);
            if (!device.getDevicePermissionInfo().isManageable()) {
                // 非管理员
                tvAdmin.setVisibility(View.GONE);
                tvUnlock.setVisibility(View.GONE);
                // hide：“Administrator user password”,"unlock password"
                llModifyNew2.setVisibility(View.GONE);
                llModifyConfirm2.setVisibility(View.GONE);
            }
        }

        // The lambda captures the type read above, so saving follows the same path the layout was
        // built for.
        setRightButton(R.drawable.selector_btn_save, v -> onSaveClick(modifyType, v));
    }

    private void onSaveClick(int modifyType, View v) {
        // Clears any change seen before this tap, so only events after it make setOnChangeListener
        // fire immediately.
        deviceChanged = false;
        if (modifyType == 3) {
            // Labels turned red by an earlier mismatch are reset before the presenter checks the
            // new input.
            tvConfirmPassword.setTextColor(getResources().getColor(R.color.textColor));
            tvNewPassword.setTextColor(getResources().getColor(R.color.textColor));
            tvConfirmPassword2.setTextColor(getResources().getColor(R.color.textColor));
            tvNewPassword2.setTextColor(getResources().getColor(R.color.textColor));
            ((AuthCodeContract.AuthCodePresenter) getPresenter()).onModifyAuthCode(etNewPass.getText().toString(),
                    etConfirmPass.getText().toString(), etNew2.getText().toString(),
                    etConfirm2.getText().toString());
        } else {
            ((AuthCodeContract.AuthCodePresenter) getPresenter()).onSetPassword(
                    etOldPass.getText().toString(), etNewPass.getText().toString(),
                    etConfirmPass.getText().toString()
            );
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    public void onSuccess() {
        showToastById(R.string.key_password_modify_success);
        finish();
    }

    @Override
    public void setOnChangeListener(AuthCodeContract.OnChangeListener changeListener) {
        // If a matching event arrived after the save tap but before this call, the listener fires
        // right away. A later event calls it from onDeviceChangeMessage instead.
        this.changeListener = changeListener;
        if (deviceChanged) {
            changeListener.onChange();
        }
    }

    @Override
    public void showPasswordMismatch(boolean authCodePair) {
        showToastById(R.string.key_password_do_no_match);
        // true marks the first new/confirm pair red and false the second, so the user sees which
        // pair differs.
        if (authCodePair) {
            tvConfirmPassword.setTextColor(getResources().getColor(R.color.bg_red));
            tvNewPassword.setTextColor(getResources().getColor(R.color.bg_red));
        } else {
            tvConfirmPassword2.setTextColor(getResources().getColor(R.color.bg_red));
            tvNewPassword2.setTextColor(getResources().getColor(R.color.bg_red));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeMessage(MessageDeviceChangeEvent event) {
        Logger.info("onDeviceChangeMessage");
        // Events for other devices are ignored; only a uid equal to this device's cid counts.
        if (device.getCid().equals(event.getUid())) {
            deviceChanged = true;
            if (changeListener != null) {
                changeListener.onChange();
            }
        }
    }
}
