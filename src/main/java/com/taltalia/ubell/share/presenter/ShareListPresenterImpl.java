/*
 * Drives the share-list screen: it loads, creates, renames or re-permissions, and deletes a
 * device's invitations through the model, keeping the list given to init in step with the server.
 * init must be called first, since every other method reads the device or the list it stores. The
 * list changes in place only after a successful result, then the view is told to refresh, so
 * whoever holds the same list sees the change. Result codes from create, update and delete all
 * pass through checkResult, which reports non-zero codes to the user.
 */
package com.taltalia.ubell.share.presenter;

import com.qing.mvpart.mvp.MvpView;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.config.ApiResult;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceAbility;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.taltalia.ubell.share.contract.ShareListContract;
import com.vimar.viewdoor.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ShareListPresenterImpl extends MvpView<ShareListContract.ShareListModel, ShareListContract.ShareListView> implements ShareListContract.ShareListPresenter {
    private Device device;
    /**
     * The caller's list, mutated in place and never replaced, so other references to it stay
     * valid.
     */
    private List<DeviceShareInfo> shareList;

    public ShareListPresenterImpl(ShareListContract.ShareListModel model, ShareListContract.ShareListView view) {
        super(model, view);
    }

    @Override
    public void loadShares() {
        // Needs init first, for both device and shareList.
        getView().showLoading(true);
        getModel().loadInvitationList(device.getCid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult<List<DeviceShareInfo>>>(context, this, true) {
                    @Override
                    public void onSuccess(ApiResult<List<DeviceShareInfo>> result) {
                        getView().showLoading(false);
                        // clear and addAll keep the same list object; a non-zero code leaves the
                        // old entries and shows the code.
                        if (result.getCode() == 0) {
                            shareList.clear();
                            shareList.addAll(result.getData());
                            getView().refreshList();
                        } else {
                            getView().showMessage(getString(R.string.key_query_fail) + " " + result.getCode());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        getView().showLoading(false);
                        getView().showMessage(getString(R.string.key_query_fail) + " " + e.getMessage());
                    }
                });
    }

    @Override
    public void init(Device device, List<DeviceShareInfo> list) {
        this.device = device;
        this.shareList = list;
    }

    @Override
    public void prepareNewShare() {
        // Picks the first name Share1, Share2 and so on that no entry uses as its group name. The
        // loop tries size + 1 candidates, and n entries hold at most n names, so one is always
        // free. Example: with Share1 and Share3 present, Share1 is rejected, Share2 is taken, and
        // later passes are skipped by the null check.
        String name = null;
        DeviceShareInfo deviceShareInfo = new DeviceShareInfo();
        for (int i = 0; i <= shareList.size(); i++) {
            if (name != null) {
                continue;
            }
            name = "Share" + (i + 1);
            for (DeviceShareInfo item : shareList) {
                if (name.equals(item.getGroupName())) {
                    name = null;
                    break;
                }
            }
        }
        deviceShareInfo.setGroupName(name);

        // Grants by default every permission the device supports, using the same ability tests as
        // the adapter's icons; unsupported ones are left unset.
        DeviceAbility deviceAbility = device.getDeviceAbility();
        if (deviceAbility.isAbilityBit00()) {
            deviceShareInfo.setPreview(true);
        }
        if (deviceAbility.isAbilityBit10() || deviceAbility.isAbilityBit25()) {
            deviceShareInfo.setAlarm(true);
        }
        if (deviceAbility.isAbilityBit20()) {
            deviceShareInfo.setUnlock(true);
        }
        if (deviceAbility.isAbilityBit12()) {
            deviceShareInfo.setPlayback(true);
        }
        getView().showNewShareDialog(true, deviceShareInfo);
    }

    @Override
    public void createShareRecord(DeviceShareInfo deviceShareInfo) {
        getView().showProgress();
        // The uid is set here from the device so the model creates the share for this device.
        deviceShareInfo.setUid(device.getCid());
        getModel().createShare(deviceShareInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult<DeviceShareInfo>>(context, this, true) {
                    @Override
                    public void onSuccess(ApiResult<DeviceShareInfo> result) {
                        super.onSuccess(result);
                        getView().hideProgress();
                        if (checkResult(result.getCode())) {
                            // The server-filled invitation from the result is appended at the end
                            // of the list.
                            shareList.add(result.getData());
                            getView().onShareCreated();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        getView().hideProgress();
                        getView().showMessage(getString(R.string.key_config_fail) + " " + e.getMessage());
                    }
                });
    }

    @Override
    public void updateShare(DeviceShareInfo oldInfo, DeviceShareInfo newInfo) {
        // Only changed fields are sent and unchanged ones stay null; a field whose old value is
        // null is never compared, so it counts as unchanged.
        String name = null;
        String powers = null;
        boolean isChanged = false;

        String groupId = oldInfo.getGroupId();

        if (oldInfo.getGroupName() != null
                && !oldInfo.getGroupName().equals(newInfo.getGroupName())) {
            isChanged = true;
            name = newInfo.getGroupName();
        }

        if (oldInfo.getPowers() != null
                && !oldInfo.getPowers().equals(newInfo.getPowers())) {
            isChanged = true;
            powers = newInfo.getPowers();
        }

        // With nothing changed no request is made and no progress is shown.
        if (!isChanged) {
            return;
        }

        getView().showProgress();
        // Example: renaming Share1 to Door with the same powers sends (groupId, null, "Door").
        getModel().updateInvitation(groupId, powers, name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>(context, this, true) {
                    @Override
                    public void onSuccess(Integer result) {
                        super.onSuccess(result);
                        getView().hideProgress();
                        if (checkResult(result)) {
                            // A field is copied on success only where it could be sent: one whose
                            // old value is null was not sent and stays null.
                            if (oldInfo.getPowers() != null) oldInfo.setPowers(newInfo.getPowers());
                            if (oldInfo.getGroupName() != null) oldInfo.setGroupName(newInfo.getGroupName());
                            getView().refreshList();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        getView().hideProgress();
                        getView().showMessage(getString(R.string.key_config_fail) + e.getMessage());
                    }
                });
    }

    @Override
    public void deleteShare(DeviceShareInfo info) {
        getView().showProgress();
        getModel().deleteInvitation(info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>(context, this, true) {
                    @Override
                    public void onSuccess(Integer result) {
                        super.onSuccess(result);
                        getView().hideProgress();
                        if (checkResult(result)) {
                            // Removes the first entry equal to info, as List.remove(Object) does;
                            // the list is left as is if the request fails or the code is non-zero.
                            shareList.remove(info);
                            getView().refreshList();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        getView().hideProgress();
                        getView().showMessage(getString(R.string.key_config_fail) + " " + e.getMessage());
                    }
                });
    }

    /**
     * Returns true only for 0; two codes show the unauthorized toast, and every other code shows
     * the config-fail message with the code appended.
     */
    private boolean checkResult(int result) {
        switch(result) {
            case 0: // 请求成功
                return true;
            case 100101126: // 没有权限
            case 100101129:
                getView().showToast(R.string.key_unauthorized);
                break;
            default:
                getView().showMessage(getString(R.string.key_config_fail) + " " + result);
                break;
        }
        return false;
    }
}
