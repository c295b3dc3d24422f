/*
 * Device list tab driven by a DeviceListPresenter. The presenter is asked for devices and online
 * status on resume and on pull-to-refresh. It answers through the view methods, which fill the
 * list and toggle the list and add-device panels. Tapping a device either offers a share-choice
 * dialog (manageable devices) or asks the presenter for a share link. That link comes back through
 * showShareLink and opens ShareDeviceActivity. Both the title-bar add button and the in-page add
 * button open DANewTypeChooseActivity.
 */
package com.taltalia.ubell.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.device.add.view.DANewTypeChooseActivity;
import com.taltalia.ubell.main.adapter.DeviceListAdapter;
import com.taltalia.ubell.main.contract.DeviceListContract;
import com.taltalia.ubell.main.presenter.DeviceListModel;
import com.taltalia.ubell.main.presenter2.DeviceListPresenter;
import com.taltalia.ubell.publico.base.TitlebarBaseFragment;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.widget.ShareChoiceDialog;
import com.taltalia.ubell.share.view.ShareDeviceActivity;
import com.taltalia.ubell.share.view.ShareManageActivity;
import com.vimar.viewdoor.R;

import java.util.List;

public class MainDeviceListFragment extends TitlebarBaseFragment implements DeviceListContract.DeviceListView {
	@BindView(R.id.main_device_btn_add_device) Button btAddDevice;
	@BindView(R.id.main_device_lan_list_view) ListView lvDeviceList;
	@BindView(R.id.main_device_srl) SwipeRefreshLayout srlDeviceList;
	@BindView(R.id.rl_add_device) RelativeLayout rlAddDevice;

	private DeviceListAdapter adapter;
	/**
	 * Tracks onHiddenChanged; showDevices drops results that arrive while the fragment is hidden.
	 */
	private boolean visible = true;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_device_list;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		initTitlebar(getString(R.string.key_device), false);
	}

	@Override
	public BasePresenter createPresenter() {
		return getPresenter();
	}

	/**
	 * Builds a new presenter on every call; only createPresenter uses it, and the rest of the
	 * class reaches the attached one through getAttachedPresenter.
	 */
	public DeviceListContract.DeviceListPresenter getPresenter() {
		return new DeviceListPresenter(new DeviceListModel(context),this);
	}

	@Override
	public void initListener() {
		setRightButton(R.drawable.publico_selector_btn_add, this::onAddClick);
		srlDeviceList.setOnRefreshListener(this::refreshDevices);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pull-to-refresh already in progress has requested the same data, so resuming does not
		// request it again.
		if (!srlDeviceList.isRefreshing()) {
			refreshDevices();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		visible = !hidden;
	}

	@Override
	public void showAddDevice() {
		rlAddDevice.setVisibility(View.VISIBLE);
	}

	@Override
	public void showDevices(List<Device> deviceList) {
		// A null or empty list, or a hidden fragment, leaves the adapter and the list's visibility
		// as they were.
		if (deviceList == null || deviceList.size() == 0 || !visible) {
			return;
		}

		// The adapter is built once, from the first non-empty list; later calls only call
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new DeviceListAdapter(getActivity(), deviceList);
			adapter.setListener(this::onDeviceClick);
			lvDeviceList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		srlDeviceList.setVisibility(View.VISIBLE);
	}

	private void onDeviceClick(Device device) {
		// Manageable devices get a two-item dialog; all others go straight to a share-link query.
		boolean isManaged = device.getDevicePermissionInfo().isManageable();
		if (isManaged) {
			ShareChoiceDialog dialog = new ShareChoiceDialog(context);
			dialog.setItems(R.string.key_share_direct, R.string.key_share_management);
			dialog.setOnItemClickListener(which -> onShareChoice(dialog, device, which));
			dialog.show();
		} else {
			((DeviceListContract.DeviceListPresenter) getAttachedPresenter()).queryShareLink(device);
		}
	}

	private void onShareChoice(ShareChoiceDialog dialog, Device device, int which) {
		dialog.dismiss();
		// Index 0 is the first item, key_share_direct, which queries a link; any other index opens
		// ShareManageActivity with an empty link.
		if (which == 0) {
			((DeviceListContract.DeviceListPresenter) getAttachedPresenter()).queryShareLink(device);
		} else {
			openDeviceScreen(device, "", ShareManageActivity.class);
		}
	}

	@Override
	public void hideAddDevice() {
		rlAddDevice.setVisibility(View.GONE);
	}

	@Override
	public void hideDeviceList() {
		srlDeviceList.setVisibility(View.GONE);
	}

	@Override
	public void showShareLink(Device device, String shareLink) {
		openDeviceScreen(device, shareLink, ShareDeviceActivity.class);
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		srlDeviceList.setRefreshing(refreshing);
	}

	@OnClick(R.id.main_device_btn_add_device)
	public void onClick(View v) {
		// Only main_device_btn_add_device is bound to this handler, so the default branch does
		// nothing.
		switch (v.getId()) {
			case R.id.main_device_btn_add_device:
				openAddDevice();
				break;
			default:
				break;
		}
	}

	private void onAddClick(View v) {
		openAddDevice();
	}

	private void openAddDevice() {
		Intent intent = new Intent(context, DANewTypeChooseActivity.class);
		startActivity(intent);
	}

	/**
	 * Order: loadDevices is requested first, then refreshOnlineStatus.
	 */
	private void refreshDevices() {
		((DeviceListContract.DeviceListPresenter) getAttachedPresenter()).loadDevices();
		((DeviceListContract.DeviceListPresenter) getAttachedPresenter()).refreshOnlineStatus();
	}

	/**
	 * The share link travels under the "intent_url" key.
	 */
	private void openDeviceScreen(Device device, String shareLink, Class<?> clz) {
		// The device's cid goes under "intent_device_uid"; the activity is started through the
		// fragment's context.
		Intent intent = new Intent(context, clz);
		intent.putExtra("intent_device_uid", device.getCid());
		intent.putExtra("intent_url", shareLink);
		context.startActivity(intent);
	}
}
