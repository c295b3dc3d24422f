/*
 * MVP contract for adding a shared device: the presenter receives an invitation and a chosen name,
 * the view shows device details and the outcome, and the model saves the invitation and emits a
 * Boolean.
 */
package com.taltalia.ubell.share.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IView;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;

import io.reactivex.Observable;

public interface ShareAddContract {
    interface ShareAddPresenter extends BasePresenter {
        void addShare(DeviceShareInfo shareInfo);
        void saveShareName(String name);
    }
    interface ShareAddView extends IView {
        void showDeviceInfo(String uid, String shareCode, String name);
        void onAddSuccess();
        void showErrorRes(int resId);
    }
    interface ShareAddModel extends IModel {
        Observable<Boolean> saveShare(DeviceShareInfo deviceShareInfo);
    }
}
