/*
 * Looks up the device list view and the swipe refresh layout from source into
 * DAOnlineDeviceListActivity's fields, and throws if either id or type does not match. unbind
 * nulls both fields and throws if it was already called. It then lets the superclass release its
 * own bindings.
 */
package com.taltalia.ubell.device.add.view;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class DAOnlineDeviceListActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private DAOnlineDeviceListActivity activity;

    public DAOnlineDeviceListActivity_ViewBinding(DAOnlineDeviceListActivity activity, View source) {
        super(activity, source);

        this.activity = activity;
        activity.lvDevices = Utils.findRequiredViewAsType(source, R.id.lv_devices, "field 'lvDevices'", ListView.class);
        activity.srlMain = Utils.findRequiredViewAsType(source, R.id.srl_main, "field 'srlMain'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        DAOnlineDeviceListActivity activity = this.activity;
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.lvDevices = null;
        activity.srlMain = null;

        super.unbind();
    }
}
