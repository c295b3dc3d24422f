/*
 * Connects the layout of DARouterInfoActivity to the activity. It fills the activity's two
 * EditText fields, its CheckBox, LinearLayout and ImageView fields from the source view tree, and
 * sends clicks from four views to the activity's single onViewClicked(View) method. The parent
 * binding is built first with the same target and source. unbind reverses all of this and can
 * succeed only once per instance.
 */
package com.taltalia.ubell.device.add.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class DARouterInfoActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  /**
   * Held only until unbind; a null value marks this binding as already cleared.
   */
  private DARouterInfoActivity target;

  /**
   * The raw views that got click listeners are kept so unbind can detach those listeners even
   * where the activity has no field for the view.
   */
  private View llBackgroundView;
  private View ivShowPasswordView;
  private View ivWifiSwitchView;
  private View btNextView;

  /**
   * Utils.findRequiredView throws if an id is missing from source, so the layout must contain all
   * seven ids looked up here.
   */
  public DARouterInfoActivity_ViewBinding(final DARouterInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.etWifiName = Utils.findRequiredViewAsType(source, R.id.et_wifi_name, "field 'etWifiName'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.cbSavePassword = Utils.findRequiredViewAsType(source, R.id.cb_save_password, "field 'cbSavePassword'", CheckBox.class);
    // ll_background is both stored in a field and given a click listener, so it is found once and
    // then cast, rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.ll_background, "field 'llBackground' and method 'onViewClicked'");
    target.llBackground = Utils.castView(view, R.id.ll_background, "field 'llBackground'", LinearLayout.class);
    llBackgroundView = view;
    // All four listeners forward to the same onViewClicked(View), so the activity has to tell the
    // callers apart by the clicked view, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_password, "field 'ivShowPassword' and method 'onViewClicked'");
    target.ivShowPassword = Utils.castView(view, R.id.iv_show_password, "field 'ivShowPassword'", ImageView.class);
    ivShowPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_wifi_switch and bt_next get no activity field, only a listener, which is reachable later
    // through ivWifiSwitchView and btNextView.
    view = Utils.findRequiredView(source, R.id.iv_wifi_switch, "method 'onViewClicked'");
    ivWifiSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_next, "method 'onViewClicked'");
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DARouterInfoActivity target = this.target;
    // After the first unbind the target is null, so a second call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etWifiName = null;
    target.etPassword = null;
    target.cbSavePassword = null;
    target.llBackground = null;
    target.ivShowPassword = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views stop
    // referring to the activity.
    llBackgroundView.setOnClickListener(null);
    llBackgroundView = null;
    ivShowPasswordView.setOnClickListener(null);
    ivShowPasswordView = null;
    ivWifiSwitchView.setOnClickListener(null);
    ivWifiSwitchView = null;
    btNextView.setOnClickListener(null);
    btNextView = null;

    // The parent binding's unbind runs only after this class has cleared its own fields.
    super.unbind();
  }
}
