/*
 * Serves as the base for screens in the device-adding flow. initData reads a DeviceAddInfo parcel
 * from the "device_add_info" extra, and openActivity and startActivityWithInterceptor put it on
 * every screen they start, so the same info passes from step to step. showCancelConfirmDialog lets
 * the user leave the flow and return to the main tab.
 */
package com.taltalia.ubell.publico.base;

import android.content.Intent;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.publico.widget.CommonDialog;
import com.vimar.viewdoor.R;

public abstract class TitlebarBaseDeviceAddActivity<P extends BasePresenter>
        extends TitlebarBaseActivity<P> {
    protected DeviceAddInfo deviceAddInfo;

    @Override
    public void initData() {
        super.initData();
        // This is null when the extra is missing, and that null is then forwarded unchanged.
        deviceAddInfo = getIntent().getParcelableExtra("device_add_info");
    }

    @Override
    public void openActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("device_add_info", deviceAddInfo);
        startActivity(intent);
    }

    public void startActivityWithInterceptor(Class clazz, OnInterceptor listener) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("device_add_info", deviceAddInfo);
        // The interceptor may add extras or return a different intent; whatever it returns is what
        // gets started.
        startActivity(listener.onInterceptor(intent));

    }

    protected void showCancelConfirmDialog() {
        CommonDialog cancelConfirmDialog = new CommonDialog(mContext);
        cancelConfirmDialog.setMessage(getString(R.string.key_device_add_cancel));
        // Confirm dismisses the dialog, then opens the main tab and finishes this screen; the
        // negative button only dismisses.
        cancelConfirmDialog.setPositiveButton(getString(R.string.key_confirm), () -> dismissAndGoToMain(cancelConfirmDialog));
        cancelConfirmDialog.setNegativeButton(getString(R.string.key_cancel), cancelConfirmDialog::dismiss);
        cancelConfirmDialog.show();
    }

    private void dismissAndGoToMain(CommonDialog cancelConfirmDialog) {
        cancelConfirmDialog.dismiss();
        goToMainTab();
    }

    public interface OnInterceptor {
        Intent onInterceptor(Intent intent);
    }
}
