/*
 * Butter Knife builds this with the fragment and its root view, looking up publico_titlebar as a
 * required CommonTitleBar; unbind releases the fragment and may run only once.
 */
package com.taltalia.ubell.publico.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vimar.viewdoor.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * Butter Knife binding for TitlebarBaseFragment. It fills mTitlebar on bind and clears it on
 * unbind.
 */
public class TitlebarBaseFragment_ViewBinding implements Unbinder {
  private TitlebarBaseFragment target;

  public TitlebarBaseFragment_ViewBinding(TitlebarBaseFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or of another type, and names the
    // field in the message.
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.publico_titlebar, "field 'mTitlebar'", CommonTitleBar.class);
  }

  @Override
  public void unbind() {
    TitlebarBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the field, so a second unbind finds null and throws.
    this.target = null;

    target.mTitlebar = null;
  }
}
