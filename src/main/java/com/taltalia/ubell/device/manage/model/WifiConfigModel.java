package com.taltalia.ubell.device.manage.model;

import com.qing.mvpart.base.BaseModel;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.common.util.ByteCodec;
import com.taltalia.common.util.Logger;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.manage.contract.DeviceAddContract;
import com.taltalia.ubell.publico.App;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;
import com.vimar.viewdoor.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

public class WifiConfigModel extends BaseModel implements DeviceAddContract.DeviceAddModel {
    @Override
    public Observable<Integer> modifyDeviceAuth(Device device, String auth, String unlockPassword) {
        // The whole chain, connection included, is resubscribed at most once, and only when the
        // device's retry predicate accepts the error.
        return DeviceManager.prepareConnection(device)
                .flatMap((session) -> sendWifiInfo(auth, unlockPassword, session))
                .retry(1, DeviceManager.retryPredicate(device));
    }

    /**
     * Both values are encoded from their default-charset bytes before going to the core SDK; a
     * null auth or unlockPassword throws here.
     */
    private static ObservableSource sendWifiInfo(String auth, String unlockPassword, Device session)
            throws Exception {
        return QvDeviceCore.getInstance().setDeviceWifiInfo(
                session.toQvDevice(),
                ByteCodec.encode(auth.getBytes()),
                ByteCodec.encode(unlockPassword.getBytes()));
    }

    @Override
    public Observable<Integer> addDevice(DeviceAddInfo deviceNameInfo) {
        // Polls the status every 3 seconds on an io thread, up to 999 times (about 50 minutes). It
        // emits and completes as soon as the status is 1, and errors with the offline message
        // after the last attempt.
        return Observable.<Integer>create((emitter) -> {
            for (int i = 0; i < 999; i++) {
                int deviceStatus = DeviceManager.getInstance().getDeviceStatus(deviceNameInfo.getUid());
                // 1: the device is online
                if (deviceStatus == 1) {
                    emitter.onNext(deviceStatus);
                    emitter.onComplete();
                    return;
                }
                // An interrupted sleep (the stream disposed) ends polling.
                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                    Logger.e("break query state");
                    return;
                }
            }
            EmitterUtils.onError(emitter, App.getInstance().getString(R.string.key_device_add_device_offline));
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> checkDeviceExists(DeviceAddInfo deviceNameInfo) {
        return DeviceManager.getInstance().bindDevice2(deviceNameInfo);
    }

    @Override
    public Observable<Integer> addDeviceWithAuth(DeviceAddInfo deviceNameInfo, String auth, String unlockPassword) {
        return null;
    }

}
