/*
 * Butter Knife binding for MainFileFragment: stores the grid, edit panel, divider and save icon on
 * the fragment. It gives the save, select-all, share and delete views debounced click listeners
 * that all call onViewClicked, which branches on the view id. Each clickable view is also kept
 * here so unbind can detach its listener. unbind nulls the fragment fields, removes the listeners
 * and then runs the superclass unbind.
 */
package com.taltalia.ubell.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.ubell.publico.base.TitlebarBaseFragment_ViewBinding;
import com.taltalia.ubell.publico.widget.stickygridheaders.StickyGridHeadersGridView;
import com.vimar.viewdoor.R;

public class MainFileFragment_ViewBinding extends TitlebarBaseFragment_ViewBinding {
	private MainFileFragment target;

	private View ivFileSaveView;
	private View ivAllSelectFileView;
	private View ivFileShareView;
	private View ivFileDeleteView;

	public MainFileFragment_ViewBinding(MainFileFragment target, View source) {
		super(target, source);

		this.target = target;

		View view;
		target.fileGrid = Utils.findRequiredViewAsType(source, R.id.file_grid, "field 'fileGrid'", StickyGridHeadersGridView.class);
		target.llEditInfo = Utils.findRequiredViewAsType(source, R.id.ll_edit_info, "field 'llEditInfo'", LinearLayout.class);
		// vCutLine is a plain View, so it needs no cast.
		target.vCutLine = Utils.findRequiredView(source, R.id.v_cut_line, "field 'vCutLine'");
		view = Utils.findRequiredView(source, R.id.iv_file_save, "field 'ivFileSave' and method 'onViewClicked'");
		target.ivFileSave = Utils.castView(view, R.id.iv_file_save, "field 'ivFileSave'", ImageView.class);
		// ivFileSaveView holds the iv_file_save view so unbind can detach its listener.
		ivFileSaveView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// Select-all, share and delete have a click method but no fragment field; the view is kept
		// here only to detach its listener later.
		view = Utils.findRequiredView(source, R.id.iv_all_select_file, "method 'onViewClicked'");
		ivAllSelectFileView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_file_share, "method 'onViewClicked'");
		ivFileShareView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_file_delete, "method 'onViewClicked'");
		ivFileDeleteView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		MainFileFragment target = this.target;
		// target is nulled on the first unbind, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.fileGrid = null;
		target.llEditInfo = null;
		target.vCutLine = null;
		target.ivFileSave = null;

		// Each of the four click views gets its listener removed, so none still points at the
		// fragment.
		ivFileSaveView.setOnClickListener(null);
		ivFileSaveView = null;
		ivAllSelectFileView.setOnClickListener(null);
		ivAllSelectFileView = null;
		ivFileShareView.setOnClickListener(null);
		ivFileShareView = null;
		ivFileDeleteView.setOnClickListener(null);
		ivFileDeleteView = null;

		// The parent's bindings are cleared last, mirroring the constructor order.
		super.unbind();
	}
}
