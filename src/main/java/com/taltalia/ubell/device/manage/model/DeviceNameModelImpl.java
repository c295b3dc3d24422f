/*
 * Saves a new device name remotely and mirrors the edit into the local Device record. Shared
 * devices and owned devices take different server calls. Both paths return an Observable of the
 * result code. updateDeviceInfo is a separate, synchronous step that writes name, username and
 * auth code locally and persists them.
 */
package com.taltalia.ubell.device.manage.model;

import com.qing.mvpart.base.BaseModel;
import com.taltalia.core.QvUserAuthCore;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.ubell.device.manage.contract.DeviceNameContract;
import com.taltalia.ubell.device.manage.bean.DeviceEditInfo;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DeviceNameModelImpl extends BaseModel implements DeviceNameContract.DeviceNameModel {

    @Override
    public Observable<Integer> saveDeviceInfo(Device device, DeviceEditInfo deviceEditInfo) {
        // A shared device only gets its memo changed, through an Observable the core returns
        // directly. Owned devices use the callback-based rename below.
        if (device.isFromSharedDevice()) {
            return QvUserAuthCore.getInstance().deviceModifyMemo(device.getCid(), deviceEditInfo.getDeviceName());
        } else {
            // Bridges the callback API into an Observable. A result emits its code and completes,
            // and a failure is turned into an error carrying errorCode.
            return Observable.create((ObservableOnSubscribe<Integer>) emitter -> QvUserAuthCore.getInstance().deviceModifyName(device.getCid(), deviceEditInfo.getDeviceName(), new QvUserAuthCore.ResponseCallBack() {
                @Override
                public void onResult(int resultCode) {
                    emitter.onNext(resultCode);
                    emitter.onComplete();
                }

                @Override
                public void onFail(int errorCode) {
                    EmitterUtils.onError(emitter, errorCode);
                }
            }))
                    .subscribeOn(Schedulers.io())
                    .timeout(35, TimeUnit.SECONDS);
        }
    }

    @Override
    public void updateDeviceInfo(Device device, DeviceEditInfo deviceEditInfo) {
        device.setDeviceName(deviceEditInfo.getDeviceName());
        device.setUsername(deviceEditInfo.getUsername());
        device.setAuthCode(deviceEditInfo.getAuthCode());
        // The setters alone only change the in-memory object; update writes the record to storage.
        device.update();
    }
}
