/*
 * Lists a device's shares, with pull to refresh, adding, editing, deleting and opening a share's
 * invitation. One shareList instance is handed to both ShareListPresenterImpl and
 * DeviceShareAdapter, so changes to it appear once refreshList or onShareCreated notifies the
 * adapter. Add and edit both go through ShareDetailDialog, and the saved result goes to
 * createShareRecord or updateShare depending on the isNew flag carried into the dialog.
 */
package com.taltalia.ubell.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.qing.mvpart.base.BasePresenter;
import com.taltalia.ubell.publico.base.TitlebarBaseDeviceActivity;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.taltalia.ubell.publico.widget.CommonDialog;
import com.taltalia.ubell.share.adapter.DeviceShareAdapter;
import com.taltalia.ubell.share.contract.ShareListContract;
import com.taltalia.ubell.share.model.NoLoginShareModel;
import com.taltalia.ubell.share.presenter.ShareListPresenterImpl;
import com.vimar.viewdoor.R;

import java.util.ArrayList;
import java.util.List;

public class ShareManageActivity extends TitlebarBaseDeviceActivity implements ShareListContract.ShareListView {

    @BindView(R.id.srl_main)
    SwipeRefreshLayout srlMain;
    @BindView(R.id.rv_main)
    RecyclerView rvMain;

    /**
     * Shared by reference with the presenter and the adapter; replacing it with a new list would
     * disconnect them.
     */
    private List<DeviceShareInfo> shareList = new ArrayList<>();

    private DeviceShareAdapter adapter;

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    public ShareListContract.ShareListPresenter buildPresenter() {
        return new ShareListPresenterImpl(new NoLoginShareModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_manage;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getString(R.string.key_share_management));
    }

    @Override
    public void initListener() {
        super.initListener();
        // The add button goes through the presenter's prepareNewShare rather than opening the
        // dialog directly.
        setRightButton(R.drawable.publico_selector_btn_add,this::onAddClick);
        srlMain.setOnRefreshListener(this::reloadShares);
    }

    private void onAddClick(View view) {
        ((ShareListContract.ShareListPresenter) getPresenter()).prepareNewShare();
    }

    private void reloadShares() {
        ((ShareListContract.ShareListPresenter) getPresenter()).loadShares();
    }

    @Override
    public void initData() {
        super.initData();
        ((ShareListContract.ShareListPresenter) getPresenter()).init(device, shareList);

        // The adapter is created after presenter init and uses the same shareList and device.
        adapter = new DeviceShareAdapter(mContext, shareList, device,
                new DeviceShareAdapter.ShareActionListener() {
            @Override
            public void onShare(DeviceShareInfo info) {
                // ShareDeviceActivity reads this info under the same key when it has no device.
                Intent intent = new Intent(mContext, ShareDeviceActivity.class);
                intent.putExtra("device_share_info", info);
                startActivity(intent);
            }

            @Override
            public void onEdit(DeviceShareInfo info) {
                showNewShareDialog(false, info);
            }

            @Override
            public void onDelete(DeviceShareInfo info) {
                CommonDialog confirmDialog = new CommonDialog(mContext);
                confirmDialog.setTitle(R.string.key_confirm_to_delete);
                // Deletion happens only on the positive button; the dialog is dismissed before the
                // presenter is asked to delete.
                confirmDialog.setPositiveButton(R.string.key_delete, () ->
                        onDeleteConfirmed(confirmDialog, info));
                confirmDialog.setNegativeButton(R.string.key_cancel, confirmDialog::dismiss);
                confirmDialog.show();
            }

            private void onDeleteConfirmed(CommonDialog confirmDialog, DeviceShareInfo info) {
                // 删除分享信息
                confirmDialog.dismiss();
                ((ShareListContract.ShareListPresenter) getPresenter())
                        .deleteShare(info);
            }
        });
        // Layout manager and adapter are attached before loadShares, so the first load's results
        // have a list to show in.
        rvMain.setLayoutManager(new LinearLayoutManager(mContext));
        rvMain.setAdapter(adapter);
        ((ShareListContract.ShareListPresenter) getPresenter()).loadShares();
    }

    @Override
    public void showLoading(boolean loading) {
        // Drives the swipe spinner both for user refreshes and for loads started in initData.
        srlMain.setRefreshing(loading);
    }

    @Override
    public void showNewShareDialog(boolean isNew, DeviceShareInfo info) {
        // The dialog edits a new DeviceShareInfo that starts with info's group name and powers
        // rather than info itself; updateShare then receives both the original and the edited one.
        DeviceShareInfo detailInfo = new DeviceShareInfo();
        detailInfo.setGroupName(info.getGroupName());
        detailInfo.setPowers(info.getPowers());
        ShareDetailDialog dialog =
                new ShareDetailDialog(mContext, detailInfo, device);
        dialog.setClickListener((editedInfo) ->
                onDetailSaved(dialog, isNew, info, editedInfo));
        dialog.show();
    }

    private void onDetailSaved(ShareDetailDialog dialog, boolean isNew, DeviceShareInfo info,
                               DeviceShareInfo detailInfo) {
        // The dialog does not close itself on save, so it is dismissed here before the request is
        // sent.
        dialog.dismiss();
        if (isNew) {
            ((ShareListContract.ShareListPresenter) getPresenter())
                    .createShareRecord(detailInfo);
        } else {
            ((ShareListContract.ShareListPresenter) getPresenter())
                    .updateShare(info, detailInfo);
        }
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
        // The add button hides once the list holds 100 entries: at 99 it stays visible, at 100 it
        // is hidden.
        mTitlebar.getRightImageButton().setVisibility(shareList.size() < 100 ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void onShareCreated() {
        // Expects the new record to be the last entry in shareList.
        adapter.notifyItemInserted(shareList.size() - 1);
        // Scrolls to the last entry so the newly inserted share is in view.
        rvMain.smoothScrollToPosition(shareList.size() - 1);
        mTitlebar.getRightImageButton().setVisibility(shareList.size() < 100 ?
                View.VISIBLE : View.GONE);
    }

}
