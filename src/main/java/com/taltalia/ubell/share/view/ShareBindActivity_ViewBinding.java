/*
 * Connects ShareBindActivity's annotated fields and its click handler to views found in the
 * inflated layout, and disconnects them later. The constructor looks up each required view by id,
 * failing if one is missing or of the wrong type, and routes debounced accept clicks to
 * onViewClicked. unbind clears the activity's view fields and the listener, and a second call
 * throws.
 */
package com.taltalia.ubell.share.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class ShareBindActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {

	private ShareBindActivity target;
	private View acceptView;

	public ShareBindActivity_ViewBinding(ShareBindActivity target, View source) {
		super(target, source);
		this.target = target;
		target.tvUid = Utils.findRequiredViewAsType(source, R.id.tv_uid, "field 'tvUid'", TextView.class);
		target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
		target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
		View view;
		view = Utils.findRequiredView(source, R.id.bt_accept, "method 'onViewClicked'");
		// Kept so unbind can remove the listener from the same view.
		acceptView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked();
			}
		});
	}

	@Override
	public void unbind() {
		ShareBindActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.tvUid = null;
		target.tvCode = null;
		target.etName = null;
		acceptView.setOnClickListener(null);
		acceptView = null;
		super.unbind();
	}
}
