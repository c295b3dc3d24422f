/*
 * Connects DADeviceBindActivity to its layout. It looks up each annotated view in the source view
 * and stores it in the activity's fields. Clicks on the show-password icon, the QR icon and the
 * confirm button go to onViewClicked. The clickable views are kept here so that unbind can detach
 * their listeners. unbind then nulls the activity's fields and may run only once.
 */
package com.taltalia.ubell.device.add.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class DADeviceBindActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
/**
 * Set in the constructor and cleared by unbind. Null means the bindings are gone.
 */
private DADeviceBindActivity target;

private View showPwdView;
private View qrView;
private View confirmView;

public DADeviceBindActivity_ViewBinding(final DADeviceBindActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the layout lacks the id or the view has
    // another type.
    target.etDeviceName = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'etDeviceName'", EditText.class);
    target.etUid = Utils.findRequiredViewAsType(source, R.id.et_uid, "field 'etUid'", EditText.class);
    target.etDevicePassword = Utils.findRequiredViewAsType(source, R.id.et_device_password, "field 'etDevicePassword'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_show_pwd, "field 'ivShowPwd' and method 'onViewClicked'");
    target.ivShowPwd = Utils.castView(view, R.id.iv_show_pwd, "field 'ivShowPwd'", ImageView.class);
    showPwdView = view;
    // DebouncingOnClickListener ignores clicks that follow one another in quick succession, so a
    // fast double tap does not run onViewClicked twice at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qr, "field 'ivQr' and method 'onViewClicked'");
    target.ivQr = Utils.castView(view, R.id.iv_qr, "field 'ivQr'", ImageView.class);
    qrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", TextView.class);
    // The confirm button has no field in the activity, so only its listener is bound.
    view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DADeviceBindActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    target.etDeviceName = null;
    target.etUid = null;
    target.etDevicePassword = null;
    target.ivShowPwd = null;
    target.ivQr = null;
    target.tvPassword = null;

    // Removing the listeners stops the views from holding a reference to the activity.
    showPwdView.setOnClickListener(null);
    showPwdView = null;
    qrView.setOnClickListener(null);
    qrView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    // The base class bindings are cleared last, after this class's own.
    super.unbind();
  }
}
