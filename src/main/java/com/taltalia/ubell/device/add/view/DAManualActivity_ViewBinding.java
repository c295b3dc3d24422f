/*
 * Binds DAManualActivity's UID and auth code fields from the layout and sends confirm clicks to
 * its no-argument onViewClicked. unbind undoes this and works only once.
 */
package com.taltalia.ubell.device.add.view;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class DAManualActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
private DAManualActivity target;

private View confirmView;

/**
 * Throws if either edit text or the confirm button is missing from source.
 */
public DAManualActivity_ViewBinding(final DAManualActivity target, View source) {
    super(target, source);

    this.target = target;

    target.etUid = Utils.findRequiredViewAsType(source, R.id.et_uid, "field 'etUid'", EditText.class);
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'etAuthCode'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because the handler takes no argument.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DAManualActivity target = this.target;
    // Calling unbind a second time throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    target.etUid = null;
    target.etAuthCode = null;

    // Detaching the listener drops the button's reference to the activity.
    confirmView.setOnClickListener(null);
    confirmView = null;

    super.unbind();
  }
}
