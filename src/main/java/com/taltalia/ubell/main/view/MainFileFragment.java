/*
 * Album tab showing files in a three-column sticky-header grid, with a Normal/Edit mode stored on
 * the presenter and copied to the adapter. The presenter is asked to load files on first data
 * load, when the tab is shown again, when the grid's bottom edge moves, and after the image pager
 * returns result 1. Results come back through showFiles. In Edit mode, selections update the title
 * count and feed the share, save and delete buttons, whose paths go to the presenter. An optional
 * listener is told whether the edit panel is hidden.
 */
package com.taltalia.ubell.main.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.ubell.fileManage.view.FMImagePagerActivity;
import com.taltalia.ubell.main.adapter.FileGridAdapter;
import com.taltalia.ubell.main.contract.AlbumContract;
import com.taltalia.ubell.main.contract.PlaceholderContract;
import com.taltalia.ubell.main.presenter.AlbumModel;
import com.taltalia.ubell.main.presenter2.FileListPresenter;
import com.taltalia.ubell.publico.base.TitlebarBaseFragment;
import com.taltalia.ubell.publico.config.AppConfig;
import com.taltalia.ubell.publico.entity.EditMode;
import com.taltalia.ubell.publico.entity.FileItem;
import com.taltalia.ubell.publico.util.DeviceUtil;
import com.taltalia.ubell.publico.widget.stickygridheaders.StickyGridHeadersGridView;
import com.vimar.viewdoor.R;

import java.util.List;

public class MainFileFragment extends TitlebarBaseFragment implements AlbumContract.FileListView {
	@BindView(R.id.ll_edit_info) LinearLayout llEditInfo;
	@BindView(R.id.v_cut_line) View vCutLine;
	@BindView(R.id.file_grid) StickyGridHeadersGridView fileGrid;
	@BindView(R.id.iv_file_save) ImageView ivFileSave;

	private FileGridAdapter adapter;
	/**
	 * Select-all toggle: its current value is passed to adapter.selectAll before it flips, and it
	 * is reset to false on a save result and on leaving Edit mode.
	 */
	private boolean allSelected = false;
	/**
	 * Receives !show from showEditPanel, i.e. true when the edit panel is hidden.
	 */
	private PlaceholderContract.BooleanCallback listener;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_flie;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		initTitlebar(getString(R.string.key_album), false);
		fileGrid.setNumColumns(3);
		// The save button and its divider appear only when DeviceUtil.isSaveEnabled is true.
		ivFileSave.setVisibility(DeviceUtil.isSaveEnabled() ? View.VISIBLE : View.GONE);
		vCutLine.setVisibility(DeviceUtil.isSaveEnabled() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void initListener() {
		setRightButton(R.drawable.main_selector_btn_file_edit, this::onEditClick);
		fileGrid.setOnItemLongClickListener(this::onItemLongClick);
		fileGrid.addOnLayoutChangeListener(this::onLayoutChanged);
	}

	private void onEditClick(View v) {
		// Ignored until the first showFiles has created the adapter; otherwise flips Normal to
		// Edit or Edit to Normal.
		if(adapter != null) {
			EditMode currentMode = ((AlbumContract.FileListPresenterApi) getAttachedPresenter()).getMode();
			EditMode newMode = currentMode == EditMode.Normal ? EditMode.Edit : EditMode.Normal;
			switchEditMode(newMode);
		}
	}

	private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// In Edit mode a long press is not consumed; in Normal mode it enters Edit and preselects
		// the pressed item, which needs the adapter that showFiles set on the grid.
		if (((AlbumContract.FileListPresenterApi) getAttachedPresenter()).getMode() == EditMode.Edit) {
			return false;
		}
		switchEditMode(EditMode.Edit);
		adapter.selectItem(position);
		return true;
	}

	@Override
	public void initData() {
		((AlbumContract.FileListPresenterApi) getAttachedPresenter()).loadFiles();
	}

	/**
	 * Builds a new presenter on every call; only createPresenter uses it, and everything else goes
	 * through getAttachedPresenter.
	 */
	public AlbumContract.FileListPresenterApi getPresenter() {
		return new FileListPresenter(new AlbumModel(), this);
	}

	@Override
	public BasePresenter createPresenter() {
		return getPresenter();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) { // visible
			((AlbumContract.FileListPresenterApi) getAttachedPresenter()).loadFiles();
		}
	}

	private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Both bottoms must be positive, which skips the first layout (old bottom 0). Only a
		// change in bottom reloads, e.g. 1600 to 1200; width changes alone do not.
		if (bottom > 0 && oldBottom > 0) {
			if (bottom != oldBottom) {
				Logger.log("on bottom change: old = " + oldBottom + " new = " +bottom);
				((AlbumContract.FileListPresenterApi) getAttachedPresenter()).loadFiles();
			}
		}
	}

	public void setListener(PlaceholderContract.BooleanCallback listener) {
		this.listener = listener;
	}

	@OnClick({R.id.iv_file_delete, R.id.iv_file_share, R.id.iv_file_save, R.id.iv_all_select_file})
	public void onViewClicked(View view) {
		int id = view.getId();
		// The value before the flip is passed, so the first tap calls selectAll(false).
		if (id == R.id.iv_all_select_file) {
			adapter.selectAll(allSelected);
			allSelected = !allSelected;
		} else {
			// Read once; the delete dialog's confirm handler uses this same list.
			List<String> list = adapter.getSelectedPaths();
			switch (id) {
				case R.id.iv_file_share:
					((AlbumContract.FileListPresenterApi) getAttachedPresenter()).shareFiles(list);
					break;
				case R.id.iv_file_save:
					((AlbumContract.FileListPresenterApi) getAttachedPresenter()).saveFiles(list);
					break;
				case R.id.iv_file_delete:
					// Only delete asks for confirmation, and only with at least one path selected;
					// share and save are sent even with an empty list.
					if (list.size() > 0) {
						new AlertDialog.Builder(context)
								.setTitle(R.string.key_confirm_to_delete)
								.setPositiveButton(R.string.key_delete, (dialog, which) -> onDeleteConfirmed(list, dialog, which))
								.setNegativeButton(R.string.key_cancel, MainFileFragment::onDeleteCancelled)
								.show();
					}
					break;
			}
		}
	}

	/**
	 * Does nothing; the dialog's button closes the dialog on its own.
	 */
	private static void onDeleteCancelled(DialogInterface dialog, int which) {
	}

	private void onDeleteConfirmed(List<String> list, DialogInterface dialog, int which) {
		((AlbumContract.FileListPresenterApi) getAttachedPresenter()).deleteFiles(list);
	}

	@Override
	public void showFiles(List<FileItem> fileItems, EditMode alarmMode) {
		// The first call builds the adapter, selection listener and click listener. Later calls
		// swap the items, clear the selection and restore the plain title.
		if (adapter == null) {
			adapter = new FileGridAdapter(context, fileItems, fileGrid, alarmMode);
			adapter.setOnItemSelectorListener(this::onSelectionChanged);
			fileGrid.setAdapter(adapter);
			fileGrid.setOnItemClickListener((parent, view, position, id) -> onItemClick(fileItems, parent, view, position, id));
		} else {
			adapter.clearSelection();
			adapter.setItems(fileItems);
			adapter.dirty = true;
			adapter.notifyDataSetChanged();
			setTitleText(getString(R.string.key_album));
		}
	}

	private void onSelectionChanged(int index, Object obj) {
		int selected = adapter.getSelectedPaths().size();
		// Shows the key_album text followed by the count, e.g. "(3)" when three paths are
		// selected.
		setTitleText(getString(R.string.key_album) + "(" + selected + ")");
	}

	private void onItemClick(List<FileItem> fileItems, AdapterView<?> parent, View view, int position, long id) {
		EditMode currentMode = ((AlbumContract.FileListPresenterApi) getAttachedPresenter()).getMode();
		// Taps open the pager only in Normal mode. The request code 100 is matched in
		// onActivityResult.
		if (currentMode == EditMode.Normal) {
			Intent intent = new Intent(context, FMImagePagerActivity.class);
			// The file list goes to the pager through static AppConfig.fileItems; the intent
			// carries only the position.
			AppConfig.fileItems = fileItems;
			intent.putExtra("position", position);
			startActivityForResult(intent, 100);
		}
	}

	public void showEditPanel(boolean show) {
		llEditInfo.setVisibility(show ? View.VISIBLE : View.GONE);
		if (listener != null) {
			// Passes the negation, so the listener gets true when the panel is hidden.
			listener.onResult(!show);
		}
	}

	@Override
	public void showFailure(int messageId) {
		// The toast text is always key_config_fail.
		showToast(R.string.key_config_fail);
	}

	@Override
	public void onSaveResult(boolean ok) {
		showToast(ok ? R.string.key_save : R.string.key_save_fail);
		// Selection and the select-all toggle are reset, but the mode stays as it was.
		adapter.getSelectedPaths().clear();
		adapter.dirty = true;
		adapter.notifyDataSetChanged();
		allSelected = false;
	}

	private void switchEditMode(EditMode mode){
		// Edit shows the close icon and panel. Normal resets select-all, hides the panel, clears
		// the selection and restores the title. Either way the mode is then stored on the
		// presenter and then on the adapter.
		if (mode == EditMode.Edit) {
			setRightButtonIcon(R.drawable.publico_selector_btn_close);
			showEditPanel(true);
		} else {
			allSelected = false;
			showEditPanel(false);
			setRightButtonIcon(R.drawable.main_selector_btn_file_edit);
			adapter.clearSelection();
			setTitleText(getString(R.string.key_album));
		}
		((AlbumContract.FileListPresenterApi) getAttachedPresenter()).setMode(mode);
		adapter.setMode(mode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 100 returning result code 1 reloads the files.
		if (requestCode == 100 && resultCode == 1) {
			((AlbumContract.FileListPresenterApi) getAttachedPresenter()).loadFiles();
		}
	}
}
