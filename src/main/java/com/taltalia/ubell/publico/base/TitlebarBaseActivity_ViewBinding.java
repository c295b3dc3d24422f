/*
 * Binds and unbinds the title bar field for TitlebarBaseActivity with ButterKnife. The constructor
 * fills mTitlebar, and unbind clears it; a second unbind throws.
 */
package com.taltalia.ubell.publico.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vimar.viewdoor.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class TitlebarBaseActivity_ViewBinding implements Unbinder {
  private TitlebarBaseActivity target;

  public TitlebarBaseActivity_ViewBinding(TitlebarBaseActivity target, View source) {
    this.target = target;

    // This throws if publico_titlebar is missing from source or is not a CommonTitleBar.
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.publico_titlebar, "field 'mTitlebar'", CommonTitleBar.class);
  }

  @Override
  public void unbind() {
    TitlebarBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitlebar = null;
  }
}
