/*
 * Binds DMConfigActivity's view fields from the inflated layout and wires the clickable rows,
 * buttons and texts on that settings screen to its single onViewClicked(View) handler. The
 * constructor looks up every view by id, casts it to the field's type and, for the twelve
 * clickable views, keeps the raw View in a private field and attaches a debouncing click listener.
 * unbind() undoes all of this in reverse: it clears the activity's fields, detaches every listener
 * and then lets the title-bar base binding release its own views. It must run at most once per
 * binding.
 */
package com.taltalia.ubell.device.manage.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.ubell.publico.util.MyMarqueeTextView;
import com.vimar.viewdoor.R;

/**
 * Builds on the title-bar base binding, so the activity's title-bar views are bound by the
 * superclass before the screen-specific views here.
 */
public class DMConfigActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  /**
   * Non-null only between construction and unbind(); unbind() uses a null value to detect a second
   * call.
   */
  private DMConfigActivity target;

  /**
   * Raw View references kept only so unbind() can remove their click listeners; the typed fields
   * on the activity are cleared separately.
   */
  private View tvDeviceNameView;
  private View llSelectVoiceModelView;
  private View llFpsView;
  private View llRingAlertView;
  private View llMoveAlertView;
  private View llUpgradeView;
  private View btSynTimeView;
  private View btDelDeviceView;
  private View tvModifyPasswordView;
  private View tvModifyUnlockPasswordView;
  private View llPinToUnlockView;
  private View tvConfigWifiView;

  public DMConfigActivity_ViewBinding(DMConfigActivity target, View source) {
    // The superclass binds the shared title-bar views first, so they are already set when this
    // screen's views are looked up.
    super(target, source);

    this.target = target;

    View view;
    // Butter Knife's findRequiredView throws an IllegalStateException if the id is absent from the
    // layout, using this description in the message, so a missing view fails at bind time rather
    // than as a later NullPointerException.
    view = Utils.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName' and method 'onViewClicked'");
    // castView checks that the found view is a TextView and throws with the given description if
    // it is not.
    target.tvDeviceName = Utils.castView(view, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    tvDeviceNameView = view;
    // Butter Knife's DebouncingOnClickListener drops taps that arrive before the previous one has
    // been handled, so a quick double tap triggers the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view routes to the same handler, so the activity must tell them apart by
        // the id of the view it receives.
        target.onViewClicked(v);
      }
    });
    // Views that only need a field and no click handler use findRequiredViewAsType, which finds
    // and casts in one step.
    target.tvVoiceModel = Utils.findRequiredViewAsType(source, R.id.tv_voice_model, "field 'tvVoiceModel'", MyMarqueeTextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_voice_model, "field 'llSelectVoiceModel' and method 'onViewClicked'");
    target.llSelectVoiceModel = Utils.castView(view, R.id.ll_select_voice_model, "field 'llSelectVoiceModel'", LinearLayout.class);
    llSelectVoiceModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvBitStrCur = Utils.findRequiredViewAsType(source, R.id.tv_bit_str_cur, "field 'tvBitStrCur'", MyMarqueeTextView.class);
    view = Utils.findRequiredView(source, R.id.ll_fps, "field 'llFps' and method 'onViewClicked'");
    target.llFps = Utils.castView(view, R.id.ll_fps, "field 'llFps'", LinearLayout.class);
    llFpsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivRingAlert = Utils.findRequiredViewAsType(source, R.id.iv_ring_alert, "field 'ivRingAlert'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_ring_alert, "field 'llRingAlert' and method 'onViewClicked'");
    target.llRingAlert = Utils.castView(view, R.id.ll_ring_alert, "field 'llRingAlert'", LinearLayout.class);
    llRingAlertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivMoveAlert = Utils.findRequiredViewAsType(source, R.id.iv_move_alert, "field 'ivMoveAlert'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_move_alert, "field 'llMoveAlert' and method 'onViewClicked'");
    target.llMoveAlert = Utils.castView(view, R.id.ll_move_alert, "field 'llMoveAlert'", LinearLayout.class);
    llMoveAlertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivUpgradeIcon = Utils.findRequiredViewAsType(source, R.id.iv_upgrade_icon, "field 'ivUpgradeIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_upgrade, "field 'llUpgrade' and method 'onViewClicked'");
    target.llUpgrade = Utils.castView(view, R.id.ll_upgrade, "field 'llUpgrade'", LinearLayout.class);
    llUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two buttons follow the same find, cast, store and listen pattern as the rows above.
    view = Utils.findRequiredView(source, R.id.bt_syn_time, "field 'btSynTime' and method 'onViewClicked'");
    target.btSynTime = Utils.castView(view, R.id.bt_syn_time, "field 'btSynTime'", Button.class);
    btSynTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_del_device, "field 'btDelDevice' and method 'onViewClicked'");
    target.btDelDevice = Utils.castView(view, R.id.bt_del_device, "field 'btDelDevice'", Button.class);
    btDelDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivPinToUnlock = Utils.findRequiredViewAsType(source, R.id.iv_pin_to_unlock, "field 'ivPinToUnlock'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_modify_password, "field 'tvModifyPassword' and method 'onViewClicked'");
    target.tvModifyPassword = Utils.castView(view, R.id.tv_modify_password, "field 'tvModifyPassword'", TextView.class);
    tvModifyPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_modify_unlock_password, "field 'tvModifyUnlockPassword' and method 'onViewClicked'");
    target.tvModifyUnlockPassword = Utils.castView(view, R.id.tv_modify_unlock_password, "field 'tvModifyUnlockPassword'", TextView.class);
    tvModifyUnlockPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pin_to_unlock, "field 'llPinToUnlock' and method 'onViewClicked'");
    target.llPinToUnlock = Utils.castView(view, R.id.ll_pin_to_unlock, "field 'llPinToUnlock'", LinearLayout.class);
    llPinToUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_config_wifi, "field 'tvConfigWifi' and method 'onViewClicked'");
    target.tvConfigWifi = Utils.castView(view, R.id.tv_config_wifi, "field 'tvConfigWifi'", TextView.class);
    tvConfigWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DMConfigActivity target = this.target;
    // A second unbind() on the same binding fails here instead of touching views that have already
    // been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes the guard above hold even if a later step throws.
    this.target = null;

    // Nulling the activity's fields drops its references to the views once the binding is
    // released.
    target.tvDeviceName = null;
    target.tvVoiceModel = null;
    target.llSelectVoiceModel = null;
    target.tvBitStrCur = null;
    target.llFps = null;
    target.ivRingAlert = null;
    target.llRingAlert = null;
    target.ivMoveAlert = null;
    target.llMoveAlert = null;
    target.ivUpgradeIcon = null;
    target.llUpgrade = null;
    target.btSynTime = null;
    target.btDelDevice = null;
    target.ivPinToUnlock = null;
    target.tvModifyPassword = null;
    target.tvModifyUnlockPassword = null;
    target.llPinToUnlock = null;
    target.tvConfigWifi = null;

    // The anonymous listeners capture target, so each one is removed before its view reference is
    // cleared.
    tvDeviceNameView.setOnClickListener(null);
    tvDeviceNameView = null;
    llSelectVoiceModelView.setOnClickListener(null);
    llSelectVoiceModelView = null;
    llFpsView.setOnClickListener(null);
    llFpsView = null;
    llRingAlertView.setOnClickListener(null);
    llRingAlertView = null;
    llMoveAlertView.setOnClickListener(null);
    llMoveAlertView = null;
    llUpgradeView.setOnClickListener(null);
    llUpgradeView = null;
    btSynTimeView.setOnClickListener(null);
    btSynTimeView = null;
    btDelDeviceView.setOnClickListener(null);
    btDelDeviceView = null;
    tvModifyPasswordView.setOnClickListener(null);
    tvModifyPasswordView = null;
    tvModifyUnlockPasswordView.setOnClickListener(null);
    tvModifyUnlockPasswordView = null;
    llPinToUnlockView.setOnClickListener(null);
    llPinToUnlockView = null;
    tvConfigWifiView.setOnClickListener(null);
    tvConfigWifiView = null;

    // The base binding is released last, after every field this subclass added is cleared.
    super.unbind();
  }
}
