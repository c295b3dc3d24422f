/*
 * Butter Knife binding for LoadingActivity: the constructor looks up ll_background in the source
 * view and stores it on the activity, and unbind clears it again.
 */
package com.taltalia.ubell.main.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vimar.viewdoor.R;

public class LoadingActivity_ViewBinding implements Unbinder {
	private LoadingActivity target;

	public LoadingActivity_ViewBinding(LoadingActivity target, View source) {
		this.target = target;
		target.llBackground = Utils.findRequiredViewAsType(source, R.id.ll_background, "field 'llBackground'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		LoadingActivity target = this.target;
		// target is nulled on the first unbind, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.llBackground = null;
	}
}
