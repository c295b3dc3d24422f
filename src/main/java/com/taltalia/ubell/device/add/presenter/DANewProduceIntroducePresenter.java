/*
 * Runs the introduction step. DeviceManager parses a scanned code into one of three callbacks, and
 * a device code continues in handleDeviceAddInfo, which the view may also call directly with info
 * it already holds. The model's access-point check then picks the next screen.
 */
package com.taltalia.ubell.device.add.presenter;

import com.qing.mvpart.base.MvpView;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.add.contract.DANewProduceIntroduceContract;
import com.taltalia.ubell.device.add.model.DANewProduceIntroduceModel;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;

public class DANewProduceIntroducePresenter extends MvpView<DANewProduceIntroduceModel, DANewProduceIntroduceContract.IView> implements DANewProduceIntroduceContract.IPresenter {

    public DANewProduceIntroducePresenter(DANewProduceIntroduceModel model, DANewProduceIntroduceContract.IView view) {
        super(model, view);
    }

    /**
     * Only a device code goes on; a share code or an unreadable one shows the QR error.
     */
    @Override
    public void handleScanResult(String result) {
        DeviceManager.handleScanResult(result, new DeviceManager.AddDeviceListener() {
            @Override
            public void onAddDevice(DeviceAddInfo addInfo) {
                handleDeviceAddInfo(addInfo);
            }

            @Override
            public void onAddShare(DeviceShareInfo shareInfo) {
                // A share code cannot start a device add from this step.
                getView().showQrError();
            }

            @Override
            public void onCancel() {
                getView().showQrError();
            }
        });
    }

    /**
     * A phone already on the device's access point goes straight to the router page; otherwise
     * the user is asked to join that access point first.
     */
    @Override
    public void handleDeviceAddInfo(DeviceAddInfo info) {
        String apName = getModel().findDeviceAp(info);
        if (apName != null) {
            // The name is stored in the caller's own info object, because openRouterInfo takes no
            // argument; whoever holds info sees it when the router page opens.
            info.setApName(apName);
            getView().openRouterInfo();
        } else {
            // In this branch, info is left unchanged.
            getView().openNewHandleWifi();
        }
    }
}
