/*
 * MVP contract for listing and managing a device's share invitations. The presenter gets the
 * device and a list through init, loads or changes invitations through the model, and asks the
 * view to show progress, dialogs and list refreshes.
 */
package com.taltalia.ubell.share.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IView;
import com.taltalia.ubell.publico.config.ApiResult;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;

import io.reactivex.Observable;

import java.util.List;

public interface ShareListContract {
    interface ShareListModel extends IModel {
        /**
         * cid is the device uid; the presenter passes device.getCid().
         */
        Observable<ApiResult<List<DeviceShareInfo>>> loadInvitationList(String cid);
        Observable<ApiResult<DeviceShareInfo>> createShare(DeviceShareInfo deviceShareInfo);
        /**
         * ShareListPresenterImpl passes null for powers or groupName when that field is unchanged;
         * the emitted integer is a result code, where 0 means success.
         */
        Observable<Integer> updateInvitation(String groupId, String powers, String groupName);
        Observable<Integer> deleteInvitation(DeviceShareInfo deviceShareInfo);
    }
    interface ShareListPresenter extends BasePresenter {
        void loadShares();
        void init(Device device, List<DeviceShareInfo> shareList);
        void prepareNewShare();
        void createShareRecord(DeviceShareInfo deviceShareInfo);
        void updateShare(DeviceShareInfo originShare, DeviceShareInfo newShare);
        void deleteShare(DeviceShareInfo deviceShareInfo);
    }
    interface ShareListView extends IView {
        void showLoading(boolean isLoading);
        void showNewShareDialog(boolean isCreate, DeviceShareInfo deviceShareInfo);
        void refreshList();
        void onShareCreated();
    }
}
