/*
 * Chooses how to add a device that is already online, without a presenter. The online button opens
 * DAOnlineDeviceListActivity. The QR button opens DACaptureActivity with scan_mode 2 once the scan
 * permission is granted. The manual button opens DADeviceBindActivity directly.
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

public class DAOnlineTypeChooseActivity extends TitlebarBaseActivity {
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_da_online_type_choose;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getString(R.string.key_device_online));
    }

    @OnClick({R.id.bt_add_online, R.id.btn_add_qr, R.id.btn_add_manual})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_add_online:
                openActivity(DAOnlineDeviceListActivity.class);
                break;
            case R.id.btn_add_qr:
                PermissionHelper.requestScanPermission(context, new PermissionHelper.DelayedActionTask(context) {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(DAOnlineTypeChooseActivity.this.context, DACaptureActivity.class);
                        // Passes scan_mode 2, where DANewTypeChooseActivity passes 1 for its own
                        // scan path.
                        intent.putExtra("scan_mode", 2);
                        DAOnlineTypeChooseActivity.this.startActivity(intent);
                    }
                });
                break;
            case R.id.btn_add_manual:
                // Bind type 1 is sent without a "device_add_info" extra. The list path in
                // DAOnlineDeviceListActivity also sends the tapped device's id in that extra.
                Intent intent = new Intent(context, DADeviceBindActivity.class);
                intent.putExtra("intent_device_bind_type", 1);
                startActivity(intent);
                break;
        }
    }
}
