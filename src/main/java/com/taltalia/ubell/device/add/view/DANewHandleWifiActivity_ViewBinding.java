/*
 * Binds DANewHandleWifiActivity's three hint text views and sends clicks on the copy icon and the
 * next button to onViewClicked. unbind clears the text fields and both listeners, and throws if
 * run a second time.
 */
package com.taltalia.ubell.device.add.view;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class DANewHandleWifiActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
private DANewHandleWifiActivity target;

/**
 * Held so that unbind can remove the click listeners, because the activity has no fields for these
 * views.
 */
private View copyView;
private View nextView;

public DANewHandleWifiActivity_ViewBinding(final DANewHandleWifiActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tvHintName = Utils.findRequiredViewAsType(source, R.id.tv_hint_name, "field 'tvHintName'", TextView.class);
    target.tvHintPassword = Utils.findRequiredViewAsType(source, R.id.tv_hint_password, "field 'tvHintPassword'", TextView.class);
    // The field tvApName is filled from the view with id tv_setup_two.
    target.tvApName = Utils.findRequiredViewAsType(source, R.id.tv_setup_two, "field 'tvApName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_copy, "method 'onViewClicked'");
    copyView = view;
    // Each click passes the clicked view, so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_next, "method 'onViewClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DANewHandleWifiActivity target = this.target;
    // target doubles as the bound flag and is null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    target.tvHintName = null;
    target.tvHintPassword = null;
    target.tvApName = null;

    // Listeners are cleared before the view references are dropped.
    copyView.setOnClickListener(null);
    copyView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    super.unbind();
  }
}
