/*
 * Asks the model for one scan of the local network and passes the resulting list to the view; the
 * loading display comes with BaseObserver.
 */
package com.taltalia.ubell.device.add.presenter;

import com.qing.mvpart.base.MvpView;
import com.taltalia.ubell.device.add.bean.OnlineDeviceInfo;
import com.taltalia.ubell.device.add.contract.DAOnlineDeviceListContract;
import com.taltalia.ubell.device.add.model.DAOnlineDeviceListModel;
import com.taltalia.ubell.publico.base.BaseObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class DAOnlineDeviceListPresenter extends MvpView<DAOnlineDeviceListModel, DAOnlineDeviceListContract.IView> implements DAOnlineDeviceListContract.IPresenter {

    public DAOnlineDeviceListPresenter(DAOnlineDeviceListModel model, DAOnlineDeviceListContract.IView view) {
        super(model, view);
    }

    /**
     * The view's loading state runs while the local network is searched.
     */
    @Override
    public void loadDeviceList() {
        getModel().loadDeviceList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<OnlineDeviceInfo>>(context, this, true) {
                    @Override
                    public void onSuccess(List<OnlineDeviceInfo> devices) {
                        // Only the success path is handled in this class.
                        getView().showDevices(devices);
                    }
                });
    }
}
