/*
 * Connects ShareDeviceActivity's four view fields and its onViewClicked handler to the inflated
 * layout, and releases them again. The constructor fails if any required id is missing or has the
 * wrong type. The logo and the copy button each get their own debounced listener that passes the
 * clicked view on, so the activity can tell them apart by id.
 */
package com.taltalia.ubell.share.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class ShareDeviceActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {

	private ShareDeviceActivity target;
	/**
	 * Both clickable views are kept so unbind can remove their listeners.
	 */
	private View logoView;
	private View copyView;

	public ShareDeviceActivity_ViewBinding(ShareDeviceActivity target, View source) {
		super(target, source);
		this.target = target;
		target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
		target.tvUrl = Utils.findRequiredViewAsType(source, R.id.tv_url, "field 'tvUrl'", TextView.class);
		target.tvShareHint = Utils.findRequiredViewAsType(source, R.id.tv_share_hint, "field 'tvShareHint'", TextView.class);
		target.tvTimeHint = Utils.findRequiredViewAsType(source, R.id.tv_time_hint, "field 'tvTimeHint'", TextView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.iv_logo, "method 'onViewClicked'");
		logoView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.bt_copy, "method 'onViewClicked'");
		copyView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	@Override
	public void unbind() {
		ShareDeviceActivity target = this.target;
		// target doubles as the bound flag: it is nulled first, so a repeated unbind throws
		// instead of touching cleared views.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.ivQrCode = null;
		target.tvUrl = null;
		target.tvShareHint = null;
		target.tvTimeHint = null;
		logoView.setOnClickListener(null);
		logoView = null;
		copyView.setOnClickListener(null);
		copyView = null;
		super.unbind();
	}
}
