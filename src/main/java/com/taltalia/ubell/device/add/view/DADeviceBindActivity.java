/*
 * Collects a device's name, UID and password for binding and hands them to a DeviceAddPresenter.
 * The inherited deviceAddInfo is shown in the fields on first load, and again whenever a new
 * intent brings a device_add_info extra. Each fill also passes it to the presenter. A QR scan
 * started from the UID icon fills the UID and password fields through
 * DeviceManager.handleScanResult. Confirm copies the fields back into deviceAddInfo and asks the
 * presenter to bind, and onConfigSuccess then opens the main tab and finishes this screen.
 */
package com.taltalia.ubell.device.add.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.add.presenter.DeviceAddPresenter;
import com.taltalia.ubell.device.manage.contract.DeviceAddContract;
import com.taltalia.ubell.device.manage.model.WifiConfigModel;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.base.TitlebarBaseDeviceAddActivity;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.taltalia.ubell.publico.util.EditTextUtils;
import com.vimar.viewdoor.R;

/**
 * Description: 绑定设备，绑定配置，绑定分享
 */
public class DADeviceBindActivity extends TitlebarBaseDeviceAddActivity implements DeviceAddContract.DeviceBindView {

    @BindView(R.id.et_device_name)
    EditText etDeviceName;
    @BindView(R.id.et_uid)
    EditText etUid;
    @BindView(R.id.et_device_password)
    EditText etDevicePassword;
    @BindView(R.id.iv_show_pwd)
    ImageView ivShowPwd;
    @BindView(R.id.iv_qr)
    ImageView ivQr;
    @BindView(R.id.tv_password)
    TextView tvPassword;

    /**
     * Defaults to true until initView reads the bind type. It decides whether the password row is
     * shown, whether a back button is offered, and what the presenter is told.
     */
    private boolean passwordRequired = true;
    /**
     * Toggled by the eye icon. False means the password field masks its text.
     */
    private boolean passwordVisible = false;

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Builds the presenter with a new WifiConfigModel and this activity as its view. Every cast of
     * getPresenter() to DeviceBindPresenter in this class depends on createPresenter returning
     * this object.
     */
    public DeviceAddContract.DeviceBindPresenter buildPresenter() {
        return new DeviceAddPresenter(new WifiConfigModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A missing extra gives -1, which counts as not requiring a password.
        int deviceBindType = getIntent().getIntExtra("intent_device_bind_type", -1);
        // bind type 1 asks for the device password
        passwordRequired = deviceBindType == 1;

        // Back is offered only when a password is required. Without one, setCancelToMainTab is
        // applied instead.
        showTitleOptionalBack(getString(R.string.key_device_add), passwordRequired);
        if (!passwordRequired) setCancelToMainTab();

        tvPassword.setVisibility(passwordRequired ? View.VISIBLE : View.GONE);
        etDevicePassword.setVisibility(passwordRequired ? View.VISIBLE : View.GONE);
        ivShowPwd.setVisibility(passwordRequired ? View.VISIBLE : View.GONE);

        ((DeviceAddContract.DeviceBindPresenter) getPresenter()).setNeedPassword(passwordRequired);
    }

    @Override
    public void initData() {
        super.initData();
        refreshData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void refreshData() {
        // An existing deviceAddInfo from the base class is kept. An empty one is created only when
        // it is null, so fillViews and the click handlers never see null.
        deviceAddInfo = deviceAddInfo != null ? deviceAddInfo : new DeviceAddInfo();
        fillViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch that carries device_add_info replaces the current info and refills the
        // fields. An intent without it changes nothing.
        DeviceAddInfo newInfo = intent.getParcelableExtra("device_add_info");
        if (newInfo != null) {
            deviceAddInfo = newInfo;
            fillViews();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_da_device_bind;
    }

    @OnClick({R.id.bt_confirm, R.id.iv_qr, R.id.iv_show_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_confirm: // 下一步
                // Field texts are read only here, so the last typed or scanned text wins over
                // earlier values in deviceAddInfo. The password field is read even when hidden,
                // and then gives its earlier text or an empty string.
                deviceAddInfo.setPassword(etDevicePassword.getText().toString());
                deviceAddInfo.setUid(etUid.getText().toString());
                deviceAddInfo.setDeviceName(etDeviceName.getText().toString());
                deviceAddInfo.setApPassword("adminapp");
                deviceAddInfo.setAddMode(1);
                deviceAddInfo.setState(0);
                ((DeviceAddContract.DeviceBindPresenter) getPresenter()).bindDevice(deviceAddInfo);
                break;

            case R.id.iv_qr: // 扫码
                // The capture screen starts only once PermissionHelper reports the permission
                // granted. Its result comes back to onActivityResult.
                PermissionHelper.request(mContext, new PermissionHelper.DelayedActionTask(mContext) {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent(mContext, DACaptureActivity.class);
                        startActivityForResult(intent, 0);
                    }
                });
                break;

            case R.id.iv_show_pwd: // 显示密码
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    // HideReturnsTransformationMethod shows the characters plainly, and the icon
                    // switches to its selected drawable to match.
                    etDevicePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivShowPwd.setImageResource(R.drawable.btn_show_password_big_selected);
                } else {
                    etDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowPwd.setImageResource(R.drawable.btn_show_password_big);
                }
                // Setting a transformation method can reset the cursor, so it is put back at the
                // end of the text.
                etDevicePassword.setSelection(etDevicePassword.getText().length());
                break;
        }
    }

    /**
     * Shows deviceAddInfo in the fields, then sends it to the presenter. With a known UID, the UID
     * field is locked and the QR icon hidden. With none, the user may type or scan one. For
     * example, info with an empty UID and password "x" leaves the UID editable and puts "x" in the
     * password field. Empty values never clear text already in a field.
     */
    private void fillViews() {
        if (TextUtils.isEmpty(deviceAddInfo.getUid())) {
            etUid.setEnabled(true);
            ivQr.setVisibility(View.VISIBLE);
        } else {
            etUid.setEnabled(false);
            ivQr.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(deviceAddInfo.getUid())) {
            etUid.setText(deviceAddInfo.getUid());
        }
        // The password field stays editable only when the bind type requires a password.
        etDevicePassword.setEnabled(passwordRequired);
        if (!TextUtils.isEmpty(deviceAddInfo.getPassword()))
            etDevicePassword.setText(deviceAddInfo.getPassword());

        // The name is reset to Device1 on every fill, so a name typed before a new intent arrives
        // is overwritten.
        etDeviceName.setText("Device1");
        // The three fields follow the text direction of the language on every fill.
        EditTextUtils.configure(etDeviceName, etDevicePassword, etUid);
        etDeviceName.setSelection(etDeviceName.getText().length());
        etDeviceName.requestFocus();
        ((DeviceAddContract.DeviceBindPresenter) getPresenter()).updateDeviceInfo(deviceAddInfo);
    }

    /**
     * 扫码结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is handled, whatever the request code. Missing extras give an empty scan
        // string, which is still passed to handleScanResult.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle != null ? bundle.getString("result") : "";
            Logger.info("scanResult: " + scanResult);
            // The listener covers three outcomes: a device to add, a shared device, or a scan that
            // could not be used.
            DeviceManager.handleScanResult(scanResult, new DeviceManager.AddDeviceListener() {
                @Override
                public void onAddDevice(DeviceAddInfo info) {
                    // The scanned UID and password only fill the fields. They reach deviceAddInfo
                    // when confirm is pressed.
                    etUid.setText(info.getUid());
                    etDevicePassword.setText(info.getPassword());
                    // Unlike the UID and password, the protect password goes straight into
                    // deviceAddInfo as the config password.
                    deviceAddInfo.setConfigPassword(info.getProtectPassword());
                }

                @Override
                public void onAddShare(DeviceShareInfo info) {
                    // A share fills only the UID, clears the password and config password, and
                    // gives the presenter null instead of deviceAddInfo.
                    etUid.setText(info.getUid());
                    etDevicePassword.setText("");
                    deviceAddInfo.setConfigPassword("");
                    ((DeviceAddContract.DeviceBindPresenter) getPresenter()).updateDeviceInfo(null);
                }

                @Override
                public void onCancel() {
                    showMessageRes(R.string.key_add_device_qr_error);
                }
            });
        }
    }

    @Override
    public void onConfigSuccess() {
        // The main tab opens and this screen finishes, so back does not return here after a
        // successful configuration.
        showMessageRes(R.string.key_config_success);
        openActivity(MainTabActivity.class);
        finish();
    }

}
