/*
 * Entry screen for adding a device, with two buttons and no presenter. The first asks for the scan
 * permission and then opens DACaptureActivity with scan_mode 1. The second opens
 * DAOnlineTypeChooseActivity, which offers its own scan path with scan_mode 2.
 */
package com.taltalia.ubell.device.add.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.qing.mvpart.base.BasePresenter;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.ubell.publico.base.TitlebarBaseActivity;
import com.vimar.viewdoor.R;

public class DANewTypeChooseActivity extends TitlebarBaseActivity {
    @Override
    public BasePresenter createPresenter() {
        // No presenter is created; the screen only starts other activities.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_da_type_choose;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getString(R.string.key_device_add));
    }

    @OnClick({R.id.bt_add_new, R.id.bt_add_online})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_add_new:

                // The capture screen opens only from onGranted, so nothing opens until the
                // permission is granted. The outer class qualifies context because this code runs
                // inside the anonymous DelayedActionTask.
                PermissionHelper.requestScanPermission(context, new PermissionHelper.DelayedActionTask(context) {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(DANewTypeChooseActivity.this.context, DACaptureActivity.class);
                        intent.putExtra("scan_mode", 1);
                        DANewTypeChooseActivity.this.startActivity(intent);
                    }
                });

                break;
            case R.id.bt_add_online:
                openActivity(DAOnlineTypeChooseActivity.class);
                break;
            default:
                break;
        }
    }
}
