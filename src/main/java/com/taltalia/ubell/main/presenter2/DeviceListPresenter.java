/*
 * Keeps the shared DeviceManager.deviceList in step with the local store and the remote service,
 * and draws it through the attached view. loadDevices first shows the locally stored devices and
 * updates the device counter, then asks the model for the remote list. syncDevices merges that
 * list into DeviceManager.deviceList, and the merged list is redrawn on the main thread. Status
 * pushes from the model, online-status refreshes and share-link queries each end by calling the
 * view, and the refreshing field keeps refreshes from overlapping.
 */
package com.taltalia.ubell.main.presenter2;

import com.taltalia.common.util.Logger;
import com.taltalia.ubell.main.contract.DeviceListContract;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.base.SimpleObserver;
import com.taltalia.ubell.publico.config.ApiResult;
import com.taltalia.ubell.publico.config.AppConfig;
import com.taltalia.ubell.publico.config.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceListCounter;
import com.qing.mvpart.base.MvpView;
import com.vimar.viewdoor.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DeviceListPresenter
        extends MvpView<DeviceListContract.DeviceListModel, DeviceListContract.DeviceListView>
        implements DeviceListContract.DeviceListPresenter {

    /**
     * True from the start of a refresh until onFinish or onFailure runs, and read only by
     * refreshOnlineStatus.
     */
    private boolean refreshing = false;

    public DeviceListPresenter(DeviceListContract.DeviceListModel model, DeviceListContract.DeviceListView view) {
        super(model, view);
        // The listener is registered once, here, so every status push from the model reaches
        // onDeviceStatusChanged for the life of this presenter.
        getModel().setDeviceOnlineStatusListener((cid,status) -> {
            onDeviceStatusChanged(cid,status);
        });
    }

    private void onDeviceStatusChanged(String cid, int status){
        Logger.debug("Device status: "+cid+" : "+status);
        if (!isViewAttached()) {
            return;
        }

        // The cid and status are only logged; the view redraws the whole shared list rather than a
        // single row.
        getView().showDevices(DeviceManager.deviceList);

    }

    @Override
    public void loadDevices() {
        Logger.debug("getDeviceList");
        List<Device> devices = getModel().getLocalDevices();
        // The local list becomes the shared list before the remote query, so a status push or
        // refresh that arrives meanwhile works on the local devices.
        DeviceManager.setDeviceList(devices);
        DeviceListCounter counter = AppConfig.getDeviceListCounter();
        // The counter may be absent. When present it gets the local count, for example 3 for three
        // stored devices, and this class does not update it again after the remote merge.
        if (counter != null) {
            counter.setCount(devices.size());
        }
        // An empty local list stops the spinner, hides the list and shows the add-device row. A non-empty list is
        // drawn at once.
        if (devices.size() == 0) {
            getView().setRefreshing(false);
            getView().hideDeviceList();
            getView().showAddDevice();
        } else {
            getView().hideAddDevice();
            getView().showDevices(DeviceManager.deviceList);
        }

        // The remote result arrives asynchronously and is merged in syncDevices, then drawn on the
        // main thread.
        getModel().queryDevices(remoteDevices -> {
            syncDevices(remoteDevices);
            // The callback thread of queryDevices is not fixed here, so drawing is posted to the
            // main thread. The view is checked again because it may detach while the query is
            // pending.
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                if (isViewAttached()) getView().showDevices(DeviceManager.deviceList);
            });
        });
    }

    /**
     * Matches DeviceManager.deviceList against the remote list by cid. A matched device is updated
     * from the remote entry. A local device with no remote match loses its stored credentials. A
     * remote device with no local cid is unbound. Each local device scans the whole remote list.
     */
    private void syncDevices(List<Device> devices) {
        Set<String> cids = new HashSet<>();
        // The size is read once, so the loop relies on the shared list keeping its length while it
        // runs.
        for (int i = 0, n = DeviceManager.deviceList.size(); i < n; i++) {
            Device device = DeviceManager.deviceList.get(i);
            cids.add(device.getCid());
            boolean isExist = false;
            for (int i2 = 0; i2 < devices.size(); i2++) {
                Device deviceNew = devices.get(i2);
                if (device.getCid().equals(deviceNew.getCid())) {
                    isExist = true;
                    DeviceManager.updateDevice(deviceNew, false);
                    break;
                }
            }
            if (!isExist) {
                Logger.info("设备列表----->", "外部验证码被修改：" + device.getCid());
                device.setPassword("");
                device.setPasswordExpired("");
                device.setDataEncodeKey("");
            }
            // A negative talk mode means none has been chosen yet. A device without ability bit 56
            // gets 0, and one with it gets 1.
            int talkMode = device.getTalkMode();
            if (talkMode < 0) {
                boolean isSingle = !device.getDeviceAbility().isAbilityBit56();
                Logger.debug("确定设备默认对讲模式: " + (isSingle ? "单向" : "双向"));
                talkMode = isSingle ? 0 : 1;
                device.setTalkMode(talkMode);
            }
            // update is called on every local device, matched or not, after the credential and
            // talk-mode changes.
            device.update();
        }

        // The cids set holds every local cid before this loop starts. For example, local {A, B}
        // and remote {B, C} updates B, clears A's credentials and unbinds C.
        for (Device device: devices){
            if (!cids.contains(device.getCid())){
                com.taltalia.ubell.publico.connect.DeviceManager.getInstance().unbindDevice(device).subscribe(new SimpleObserver(){
                    @Override
                    public void onNext(Object o) {
                        // The unbind result is only logged; neither the local list nor the view is
                        // changed here.
                        onUnbind((Integer) o);
                    }
                    public void onUnbind(Integer result){
                        Logger.debug("unbind ret = "+result);
                    }
                });
            }
        }


    }
    @Override
    public void refreshOnlineStatus() {
        getView().setRefreshing(true);
        // The refreshing flag prevents overlapping refreshes. A repeated call still turns the spinner
        // on and then returns.
        if (refreshing) {
            return;
        }
        refreshing = true;
        // The 60-second timeout makes a stalled refresh end in onFailure, which clears refreshing.
        getModel()
                .refreshOnlineStatus(DeviceManager.deviceList)
                .timeout(60L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>(context, this, true) {
                    @Override
                    public void onFinish() {
                        // onFinish clears the flag, stops the spinner and redraws the shared list.
                        refreshing = false;
                        getView().setRefreshing(false);
                        getView().showDevices(DeviceManager.deviceList);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // This is cleared before the view check, so a later refreshOnlineStatus can run again
                        // even if the view was detached.
                        refreshing = false;
                        Logger.error(e);
                        if (isViewAttached()) {
                            getView().setRefreshing(false);
                            getView().showDevices(DeviceManager.deviceList);
                        }
                    }
                });
    }

    @Override
    public void queryShareLink(Device device) {
        // The progress indicator is hidden on both the success path and the failure path below.
        getView().showProgress();
        getModel().getShareLink()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult<String>>(context, this, true) {
                    @Override
                    public void onSuccess(ApiResult<String> result) {
                        getView().hideProgress();
                        // Code 0 means the data holds the link. Any other code is shown after the
                        // failure text, so code 5 gives the key_query_fail text followed by ": 5".
                        if (result.getCode() == 0) {
                            getView().showShareLink(device, result.getData());
                        } else {
                            getView().showMessage(getString(R.string.key_query_fail) + ": " + result.getCode());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        getView().hideProgress();
                        // A transport failure shows its exception message in the same format.
                        getView().showMessage(getString(R.string.key_query_fail) + ": " + e.getMessage());
                    }
                });
    }
}
