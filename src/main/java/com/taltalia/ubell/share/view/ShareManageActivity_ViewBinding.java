/*
 * Attaches ShareManageActivity's RecyclerView and SwipeRefreshLayout fields to the inflated layout
 * and clears them on unbind. Both views are required, so a missing id or wrong type fails at bind
 * time. There are no click bindings here, and a second unbind throws.
 */
package com.taltalia.ubell.share.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseActivity_ViewBinding;
import com.vimar.viewdoor.R;

public class ShareManageActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {

	private ShareManageActivity target;

	public ShareManageActivity_ViewBinding(ShareManageActivity target, View source) {
		super(target, source);
		this.target = target;
		target.rvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'rvMain'", RecyclerView.class);
		target.srlMain = Utils.findRequiredViewAsType(source, R.id.srl_main, "field 'srlMain'", SwipeRefreshLayout.class);
	}

	@Override
	public void unbind() {
		ShareManageActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.rvMain = null;
		target.srlMain = null;
		super.unbind();
	}
}
