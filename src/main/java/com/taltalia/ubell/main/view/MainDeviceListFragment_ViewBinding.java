/*
 * Butter Knife binding for MainDeviceListFragment: looks up the add button, list, refresh layout
 * and add-device panel by id and stores them on the fragment. It routes add-button clicks to
 * onClick. The superclass binding handles the title-bar parts. unbind clears the fields, detaches
 * the click listener and then hands off to the superclass.
 */
package com.taltalia.ubell.main.view;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseFragment_ViewBinding;
import com.vimar.viewdoor.R;

public class MainDeviceListFragment_ViewBinding extends TitlebarBaseFragment_ViewBinding {
	private MainDeviceListFragment target;

	private View addDeviceView;

	public MainDeviceListFragment_ViewBinding(MainDeviceListFragment target, View source) {
		// The parent binding runs first, so title-bar views are bound before this class's own
		// fields.
		super(target, source);

		this.target = target;

		View view;
		// One lookup serves both the btAddDevice field and the onClick method, so the message
		// names both when the view is missing.
		view = Utils.findRequiredView(source, R.id.main_device_btn_add_device, "field 'btAddDevice' and method 'onClick'");
		target.btAddDevice = Utils.castView(view, R.id.main_device_btn_add_device, "field 'btAddDevice'", Button.class);
		// Kept so unbind can remove the listener after the fragment's field has been nulled.
		addDeviceView = view;
		// Butter Knife's debouncing listener drops rapid repeat clicks before they reach onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.lvDeviceList = Utils.findRequiredViewAsType(source, R.id.main_device_lan_list_view, "field 'lvDeviceList'", ListView.class);
		target.srlDeviceList = Utils.findRequiredViewAsType(source, R.id.main_device_srl, "field 'srlDeviceList'", SwipeRefreshLayout.class);
		target.rlAddDevice = Utils.findRequiredViewAsType(source, R.id.rl_add_device, "field 'rlAddDevice'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		MainDeviceListFragment target = this.target;
		// target is nulled on the first unbind, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.btAddDevice = null;
		target.lvDeviceList = null;
		target.srlDeviceList = null;
		target.rlAddDevice = null;

		addDeviceView.setOnClickListener(null);
		addDeviceView = null;

		// The parent's bindings are cleared last, mirroring the constructor order.
		super.unbind();
	}
}
