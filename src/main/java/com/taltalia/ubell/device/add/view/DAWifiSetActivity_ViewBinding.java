/*
 * Connects the layout of DAWifiSetActivity to the activity. After building the parent binding, it
 * fills tvStatus, btNext and tvNetError and forwards bt_next clicks to onNextClick. unbind clears
 * the three fields and the listener once, then calls the parent's unbind.
 */
package com.taltalia.ubell.device.add.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class DAWifiSetActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private DAWifiSetActivity target;

  /**
   * Kept so unbind can remove the listener from bt_next.
   */
  private View btNextView;

  public DAWifiSetActivity_ViewBinding(final DAWifiSetActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    // bt_next is looked up once, cast into the field and given the listener; a missing id or wrong
    // type throws.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onNextClick'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    // tv_net_error is bound after the listener is set, but, like the other views, it must be
    // present in source.
    target.tvNetError = Utils.findRequiredViewAsType(source, R.id.tv_net_error, "field 'tvNetError'", TextView.class);
  }

  @Override
  public void unbind() {
    DAWifiSetActivity target = this.target;
    // target being null means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStatus = null;
    target.btNext = null;
    target.tvNetError = null;

    // Removing the listener drops the anonymous class that holds the activity.
    btNextView.setOnClickListener(null);
    btNextView = null;

    super.unbind();
  }
}
