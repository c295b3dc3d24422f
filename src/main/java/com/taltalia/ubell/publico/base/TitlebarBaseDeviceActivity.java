package com.taltalia.ubell.publico.base;

import android.content.Intent;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.publico.config.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;

/**
 * Device screens receive the device cid as "intent_device_uid" and pass it to every activity they
 * open.
 */
public abstract class TitlebarBaseDeviceActivity<P extends BasePresenter>
        extends TitlebarBaseActivity<P> {
    protected String deviceUid;
    protected Device device;

    @Override
    public void initData() {
        super.initData();
        deviceUid = getIntent().getStringExtra("intent_device_uid");
        // device is null when the extra is missing or the cid is neither cached nor stored. The
        // lookup may also refill the cache from the database.
        device = DeviceManager.findDevice(deviceUid);
        // A screen that needs its device closes when the device is not known.
        if (device == null && isDeviceRequired()) {
            finish();
            return;
        }
        initTitleBar();
        showDeviceInfo();
    }

    /**
     * Whether the screen cannot work without its device.
     */
    public boolean isDeviceRequired() {
        return false;
    }

    /**
     * Runs once the device is looked up, after initView has set the title: a screen adds the
     * title-bar buttons that act on its device here.
     */
    public void initTitleBar() {
    }

    /**
     * Runs after initTitleBar: a screen fills its views from the device here.
     */
    public void showDeviceInfo() {
    }

    public void showToastById(int resId) {
        showMessageRes(resId);
    }

    @Override
    public void openActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("intent_device_uid", deviceUid);
        startActivity(intent);
    }

    public void startDeviceActivityWithIntent(Class clazz, OnStartListener listener) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("intent_device_uid", deviceUid);
        // The listener runs before the start, so any extras it adds reach the new activity.
        listener.onStart(intent);
        startActivity(intent);
    }

    public interface OnStartListener {
        void onStart(Intent intent);
    }
}
