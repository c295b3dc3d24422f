/*
 * Binds DMPasswordModifyActivity's sixteen fields from its layout on top of the title-bar base
 * binding and clears them in unbind(). The activity later shows or hides these rows depending on
 * the modify type, so every view must exist in the layout even when it is hidden. None of them
 * gets a click listener here; the save button comes from the title bar.
 */
package com.taltalia.ubell.device.manage.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class DMPasswordModifyActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private DMPasswordModifyActivity target;

  public DMPasswordModifyActivity_ViewBinding(DMPasswordModifyActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws an IllegalStateException naming the field if the id is missing
    // or the view has another type, so layout mismatches fail as soon as the screen binds.
    target.etOldPass = Utils.findRequiredViewAsType(source, R.id.et_old_pass, "field 'etOldPass'", EditText.class);
    target.etNewPass = Utils.findRequiredViewAsType(source, R.id.et_new_pass, "field 'etNewPass'", EditText.class);
    target.etConfirmPass = Utils.findRequiredViewAsType(source, R.id.et_confirm_pass, "field 'etConfirmPass'", EditText.class);
    target.llOld = Utils.findRequiredViewAsType(source, R.id.ll_old, "field 'llOld'", LinearLayout.class);
    target.tvAdmin = Utils.findRequiredViewAsType(source, R.id.tv_admin, "field 'tvAdmin'", TextView.class);
    target.llModifyNew = Utils.findRequiredViewAsType(source, R.id.ll_modify_new, "field 'llModifyNew'", LinearLayout.class);
    target.llModifyConfirm = Utils.findRequiredViewAsType(source, R.id.ll_modify_confirm, "field 'llModifyConfirm'", LinearLayout.class);
    target.tvUnlock = Utils.findRequiredViewAsType(source, R.id.tv_unlock, "field 'tvUnlock'", TextView.class);
    target.etNew2 = Utils.findRequiredViewAsType(source, R.id.et_new_2, "field 'etNew2'", EditText.class);
    target.llModifyNew2 = Utils.findRequiredViewAsType(source, R.id.ll_modify_new_2, "field 'llModifyNew2'", LinearLayout.class);
    target.etConfirm2 = Utils.findRequiredViewAsType(source, R.id.et_confirm_2, "field 'etConfirm2'", EditText.class);
    target.llModifyConfirm2 = Utils.findRequiredViewAsType(source, R.id.ll_modify_confirm_2, "field 'llModifyConfirm2'", LinearLayout.class);
    target.tvNewPassword = Utils.findRequiredViewAsType(source, R.id.tv_new_password, "field 'tvNewPassword'", TextView.class);
    target.tvConfirmPassword = Utils.findRequiredViewAsType(source, R.id.tv_confirm_password, "field 'tvConfirmPassword'", TextView.class);
    target.tvNewPassword2 = Utils.findRequiredViewAsType(source, R.id.tv_new_password_2, "field 'tvNewPassword2'", TextView.class);
    target.tvConfirmPassword2 = Utils.findRequiredViewAsType(source, R.id.tv_confirm_password_2, "field 'tvConfirmPassword2'", TextView.class);
  }

  @Override
  public void unbind() {
    DMPasswordModifyActivity target = this.target;
    // Calling unbind() twice fails here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the layout's views after unbinding.
    target.etOldPass = null;
    target.etNewPass = null;
    target.etConfirmPass = null;
    target.llOld = null;
    target.tvAdmin = null;
    target.llModifyNew = null;
    target.llModifyConfirm = null;
    target.tvUnlock = null;
    target.etNew2 = null;
    target.llModifyNew2 = null;
    target.etConfirm2 = null;
    target.llModifyConfirm2 = null;
    target.tvNewPassword = null;
    target.tvConfirmPassword = null;
    target.tvNewPassword2 = null;
    target.tvConfirmPassword2 = null;

    // The base binding releases the title-bar views only after this class's own fields are
    // cleared.
    super.unbind();
  }
}
