/*
 * Fills and clears the two view fields of DMWifiListActivity on top of the base title bar binding.
 */
package com.taltalia.ubell.device.manage.view;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

/**
 * Binds fields only; the list and the pull-to-refresh listeners are set by the activity.
 */
public class DMWifiListActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private DMWifiListActivity activity;

    public DMWifiListActivity_ViewBinding(DMWifiListActivity activity, View source) {
        super(activity, source);

        this.activity = activity;
        // A required lookup, so a layout missing either id fails here rather than on first use.
        activity.lvWifi = Utils.findRequiredViewAsType(source, R.id.lv_wifi, "field 'lvWifi'", ListView.class);
        activity.srlWifi = Utils.findRequiredViewAsType(source, R.id.srl_wifi, "field 'srlWifi'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        DMWifiListActivity activity = this.activity;
        // A second unbind throws, because the first one clears the activity reference.
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.lvWifi = null;
        activity.srlWifi = null;

        // This class's fields are cleared before the base class clears its own.
        super.unbind();
    }
}
