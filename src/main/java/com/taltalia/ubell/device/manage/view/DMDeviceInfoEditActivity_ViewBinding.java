/*
 * Binds DMDeviceInfoEditActivity's four input and label fields from the layout on top of the
 * title-bar base binding, and clears them again in unbind(). None of these views get click
 * listeners.
 */
package com.taltalia.ubell.device.manage.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class DMDeviceInfoEditActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private DMDeviceInfoEditActivity target;

  public DMDeviceInfoEditActivity_ViewBinding(DMDeviceInfoEditActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws at bind time if the id is missing or the view has another type.
    target.etDeviceName = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'etDeviceName'", EditText.class);
    target.etGid = Utils.findRequiredViewAsType(source, R.id.et_gid, "field 'etGid'", EditText.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    target.tvChannelsSelect = Utils.findRequiredViewAsType(source, R.id.tv_channels_select, "field 'tvChannelsSelect'", TextView.class);
  }

  @Override
  public void unbind() {
    DMDeviceInfoEditActivity target = this.target;
    // A second unbind() fails here; target is cleared before the fields and the base binding is
    // released last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etDeviceName = null;
    target.etGid = null;
    target.etUserName = null;
    target.tvChannelsSelect = null;

    super.unbind();
  }
}
