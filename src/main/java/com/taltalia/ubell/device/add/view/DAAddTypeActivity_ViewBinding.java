/*
 * Connects the two add-type buttons to DAAddTypeActivity.onViewClicked through debouncing click
 * listeners, on top of the title-bar bindings made by the superclass. unbind undoes this and may
 * run only once.
 */
package com.taltalia.ubell.device.add.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class DAAddTypeActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private DAAddTypeActivity target;

  private View viewAddAp;

  private View viewAddVoice;

  public DAAddTypeActivity_ViewBinding(final DAAddTypeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks the view; the text names the bound method for
    // that error.
    view = Utils.findRequiredView(source, R.id.bt_add_ap, "method 'onViewClicked'");
    viewAddAp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_add_voice, "method 'onViewClicked'");
    viewAddVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws here, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewAddAp.setOnClickListener(null);
    viewAddAp = null;
    viewAddVoice.setOnClickListener(null);
    viewAddVoice = null;

    // The superclass bindings are released last, after this class has removed its own listeners.
    super.unbind();
  }
}
