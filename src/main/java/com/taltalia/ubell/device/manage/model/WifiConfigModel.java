/*
 * Pushes Wi-Fi credentials to a device, polls the device until it reports online, and binds it, as
 * the model half of the device-add flow. setDeviceWifi chains the manager's prepareConnection into
 * a core SDK call that carries the encoded SSID and password. waitForDeviceOnline polls the
 * manager's status for the device UID on the io scheduler and ends with a value, an error or an
 * early return. bindDevice passes straight through to the device manager.
 */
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
    public Observable<Integer> setDeviceWifi(Device device, String ssid, String password) {
        // retry re-subscribes the whole chain, so a failed send also re-runs prepareConnection;
        // there are at most two attempts, and the second happens only when the predicate built
        // from the original device accepts the error.
        return DeviceManager.prepareConnection(device)
                .flatMap((connectedDevice) -> sendWifiInfo(ssid, password, connectedDevice))
                .retry(1, DeviceManager.retryPredicate(device));
    }

    /**
     * Both values are encoded from their default-charset bytes before going to the core SDK; a
     * null ssid or password throws here.
     */
    private static ObservableSource sendWifiInfo(String ssid, String password, Device device)
            throws Exception {
        return QvDeviceCore.getInstance().setDeviceWifiInfo(
                device.toQvDevice(),
                ByteCodec.encode(ssid.getBytes()),
                ByteCodec.encode(password.getBytes()));
    }

    @Override
    public Observable<Integer> waitForDeviceOnline(DeviceAddInfo deviceAddInfo) {
        return Observable.<Integer>create((emitter) -> {
            // Up to 999 checks with a 3-second sleep after each miss, so the offline error comes
            // after about 999 × 3 = 2997 seconds, close to 50 minutes.
            for (int i = 0; i < 999; i++) {
                int deviceStatus = DeviceManager.getInstance().getDeviceStatus(deviceAddInfo.getUid());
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
                    // This return ends the create block without calling onNext, onComplete or
                    // onError.
                    return;
                }
            }
            // Reached only when none of the 999 checks saw status 1.
            EmitterUtils.onError(emitter, App.getInstance().getString(R.string.key_device_add_device_offline));
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> bindDevice(DeviceAddInfo deviceAddInfo) {
        return DeviceManager.getInstance().bindDevice(deviceAddInfo);
    }

    @Override
    public Observable<Integer> addDeviceWithAuth(DeviceAddInfo deviceAddInfo, String oldAuthCode, String newAuthCode) {
        return null;
    }

}
