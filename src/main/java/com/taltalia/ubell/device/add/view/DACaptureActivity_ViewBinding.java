/*
 * Binds DACaptureActivity's ivEdit and rlTitle fields and sends clicks on the edit and back icons
 * to onViewClicked through debouncing listeners. unbind clears those fields and both listeners and
 * may run only once.
 */
package com.taltalia.ubell.device.add.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vimar.viewdoor.R;

public class DACaptureActivity_ViewBinding implements Unbinder {
  private DACaptureActivity target;

  private View viewBack;

  private View viewEdit;

  public DACaptureActivity_ViewBinding(final DACaptureActivity target, View source) {
    this.target = target;

    View view;
    // The edit icon is both a field and a click target, so one lookup serves both; castView fails
    // if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onViewClicked'");
    target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rlTitle is only a field; it gets no click handling.
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the activity fields be cleared after this.target is nulled; a second
    // call throws.
    DACaptureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivEdit = null;
    target.rlTitle = null;

    // Removing the listeners drops their references to the activity.
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
