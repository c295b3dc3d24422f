/*
 * Connects the layout of DAVoiceSetActivity to the activity. It fills tvVolumeHint, tvStatus and
 * btNext, and forwards bt_next clicks to onNextClick after building the parent binding. unbind
 * clears those fields and the listener exactly once, then calls the parent's unbind.
 */
package com.taltalia.ubell.device.add.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class DAVoiceSetActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private DAVoiceSetActivity target;

  /**
   * The view that got the listener is kept so unbind can detach it.
   */
  private View btNextView;

  public DAVoiceSetActivity_ViewBinding(final DAVoiceSetActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvVolumeHint = Utils.findRequiredViewAsType(source, R.id.tv_volume_hint, "field 'tvVolumeHint'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    // bt_next is found once, then cast into the field and given the listener; a missing id or
    // wrong type throws.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onNextClick'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    DAVoiceSetActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVolumeHint = null;
    target.tvStatus = null;
    target.btNext = null;

    // Detaching the listener drops the anonymous class that captures the activity.
    btNextView.setOnClickListener(null);
    btNextView = null;

    super.unbind();
  }
}
