/*
 * Attaches click listeners to DANewProduceChooseActivity's two product rows, and both send the
 * tapped view to onViewClicked. No fields of the activity are set, so unbind only removes the
 * listeners and clears its own references.
 */
package com.taltalia.ubell.device.add.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class DANewProduceChooseActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
private DANewProduceChooseActivity target;

/**
 * Kept only so that unbind can detach their listeners.
 */
private View type7410View;
private View type9440View;

public DANewProduceChooseActivity_ViewBinding(final DANewProduceChooseActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_type_7410, "method 'onViewClicked'");
    type7410View = view;
    // Repeated taps on a row in quick succession are ignored by the debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_type_9440, "method 'onViewClicked'");
    type9440View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared directly, because there are no activity fields to reset. A second unbind
    // still throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    type7410View.setOnClickListener(null);
    type7410View = null;
    type9440View.setOnClickListener(null);
    type9440View = null;

    // The base class bindings are cleared after the row listeners.
    super.unbind();
  }
}
