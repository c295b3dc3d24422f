/*
 * Lets the user type a device UID and auth code by hand and checks that both are non-empty. It
 * then passes them in a new DeviceAddInfo to the product choice screen as the device_add_info
 * extra. It uses no presenter.
 */
package com.taltalia.ubell.device.add.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.publico.base.TitlebarBaseActivity;
import com.vimar.viewdoor.R;

public class DAManualActivity extends TitlebarBaseActivity{

    @BindView(R.id.et_auth_code)
    EditText etAuthCode;
    @BindView(R.id.et_uid)
    EditText etUid;

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getString(R.string.key_manual_add));
        etUid.requestFocus();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_da_manual;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @OnClick(R.id.bt_confirm)
    public void onViewClicked() {
        String uid = etUid.getText().toString();
        String authCode = etAuthCode.getText().toString();

        // The checks run in order, so with both fields empty only the UID hint is shown. Nothing
        // starts until both pass.
        if (TextUtils.isEmpty(uid)){
            showMessageRes(R.string.key_uid_empty_hint);
            return;
        }
        if (TextUtils.isEmpty(authCode)){
            showMessageRes(R.string.key_auth_code_empty_hint);
            return;
        }

        DeviceAddInfo deviceAddInfo = new DeviceAddInfo();
        deviceAddInfo.setUid(uid);
        // The auth code is stored as the device password.
        deviceAddInfo.setPassword(authCode);
        Intent intent = new Intent(mContext, DANewProduceChooseActivity.class);
        // Same extra key that DADeviceBindActivity reads with getParcelableExtra.
        intent.putExtra("device_add_info", deviceAddInfo);
        startActivity(intent);
    }

}
