/*
 * Loads the account's devices from the SDK's user-auth core and converts each QvDevice into the
 * app's Device. It also reads stored devices, fetches a share link, registers online-status
 * listeners and starts an online-status refresh. queryDevices turns the SDK callback into an
 * Observable with a timeout. It blocks overlapping queries with the querying flag, which only its
 * own observer clears.
 */
package com.taltalia.ubell.main.presenter;

import android.content.Context;

import com.taltalia.common.util.Logger;
import com.taltalia.common.util.RxUtils;
import com.taltalia.core.QvCore;
import com.taltalia.core.QvUserAuthCore;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceOnlineStatus;
import com.taltalia.qvweb.userauth.bean.response.NoLoginShareGetLinkResp;
import com.taltalia.ubell.main.contract.DeviceListContract;
import com.taltalia.ubell.publico.base.SimpleObserver;
import com.taltalia.ubell.publico.config.ApiResult;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DeviceListModel extends com.qing.mvpart.a.ModelBase implements DeviceListContract.DeviceListModel {
    /**
     * True from the start of a query until its observer sees onNext or onError. While it is true,
     * queryDevices returns at once.
     */
    private boolean querying = false;
    private ExecutorService executor;
    private int retryCount = 0;
    private int failCount = 0;
    /**
     * Context given at construction and held for the model's life.
     */
    private Context context;

    private static final Object lock = new Object();

    public DeviceListModel(Context context) {
        this.context = context;
        executor = Executors.newCachedThreadPool();
    }

    @Override
    public void queryDevices(final DeviceListContract.DeviceListCallback callback) {
        Logger.info("getAuthServerDevList");
        // Only one device query runs at a time. A second call while one is pending returns without
        // ever calling its callback.
        if (querying) {
            Logger.debug("query...");
            return;
        }
        // Cleared only in onNext and onError. The 20-second timeout makes a query that never
        // answers still reach onError and free the flag.
        querying = true;
        // Nothing runs until subscription. loadDevices then starts the SDK request on an io
        // thread.
        Observable.create(emitter -> loadDevices(emitter))
                .subscribeOn(Schedulers.io())
                .timeout(20, TimeUnit.SECONDS)
                .subscribe(new SimpleObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The observer is raw, so the item is cast. loadDevices always emits a
                        // List<Device>.
                        handleDevices((List<Device>) o);
                    }

                    public void handleDevices(List<Device> deviceList) {
                        Logger.info("onNext");
                        querying = false;
                        // There is no observeOn, so the callback is not moved to the main thread.
                        // It runs on whatever thread delivers the result.
                        callback.onQuery(deviceList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the caller's callback is never called, and only the flag and
                        // the log are updated.
                        super.onError(e);
                        Logger.info("onError");
                        querying = false;
                        Logger.error(e);
                    }
                });

    }

    private void loadDevices(ObservableEmitter emitter) throws Exception {
        // The SDK answers through this callback object, and either of its methods ends the
        // Observable's emissions.
        QvUserAuthCore.getInstance().getDevList(new QvUserAuthCore.GetDevListCallBack() {
            @Override
            public void onGetDevList(List<QvDevice> devices) {
                List<Device> deviceList = new ArrayList<>();
                // An empty SDK list still emits an empty list, so callers get onQuery rather than
                // an error.
                if (devices.size() > 0) {
                    for (QvDevice qvDevice : devices) {
                        Device device = new Device();
                        // The SDK's umid becomes the device's cid.
                        device.setCid(qvDevice.getUmid());
                        device.setDeviceName(qvDevice.getDevName());
                        device.setPassword(qvDevice.getPassword());
                        // The expiry is stored as its string form, e.g. 3600 becomes "3600".
                        device.setPasswordExpired(qvDevice.getPwdExpiredTime() + "");
                        device.setDataEncodeKey(qvDevice.getDataEncodeKey());
                        device.setTransparentBasedata(qvDevice.getTransparentBasedata());
                        device.setIsDefaultOutAuthCode(qvDevice.getIsDefaultOutAuthcode());
                        device.setDefaultOutAuthcode(qvDevice.getDefaultOutAuthcode());
                        device.setFromShare(qvDevice.getFromShare());

                        // The SDK's powers value becomes the device's permission.
                        device.setPermission(qvDevice.getPowers());
                        deviceList.add(device);
                    }
                }
                emitter.onNext(deviceList);
                emitter.onComplete();
            }

            @Override
            public void onFail(int errorCode) {
                // Passes the SDK's error code on through the emitter so the observer's onError
                // runs.
                RxUtils.emitError(emitter, errorCode);
            }
        });
    }

    @Override
    public Observable<ApiResult<String>> getShareLink() {
        // Each response is turned into an ApiResult holding the header's result and the link.
        return QvUserAuthCore.getInstance().noLoginShareGetLink()
                .flatMap(noLoginShareGetLinkResp -> shareLinkSource(noLoginShareGetLinkResp));
    }

    private static ObservableSource shareLinkSource(NoLoginShareGetLinkResp resp) throws Exception {
        return Observable.create(emitter -> emitShareLink(resp, emitter));
    }

    /**
     * A missing header or content throws inside create, which reaches subscribers as onError.
     */
    private static void emitShareLink(NoLoginShareGetLinkResp resp, ObservableEmitter emitter) throws Exception {
        emitter.onNext(new ApiResult<>(resp.getHeader().getResult(), resp.getContent().getLink()));
        emitter.onComplete();
    }

    @Override
    public void setDeviceOnlineStatusListener(DeviceListContract.OnlineStatusListener listener) {
        // Every call registers one more listener with QvCore and nothing here removes earlier
        // ones, so repeated calls deliver each status to each listener.
        QvCore.getInstance().addOnlineListener(status -> notifyOnlineStatus(listener, status));
    }

    private static void notifyOnlineStatus(DeviceListContract.OnlineStatusListener listener, QvDeviceOnlineStatus status) {
        // Forwards the device uid and status unchanged.
        listener.onQuery(status.getUid(), status.getStatus());
    }

    @Override
    public List<Device> getLocalDevices() {
        // Reads devices from AppDatabase synchronously on the caller's thread and logs each cid.
        List<Device> deviceList = AppDatabase.getAllDevices();
        for (int i = 0; i < deviceList.size(); i++) {
            Logger.debugWithTag("设备列表----->", "本地设备：" + deviceList.get(i).getCid());
        }
        return deviceList;
    }

    @Override
    public Observable<Integer> refreshOnlineStatus(List<Device> data) {
        // Nothing is written to the database here. The list only goes to
        // DeviceManager.refreshOnlineStatus on the io scheduler, and the emitted 0 carries no
        // result.
        return Observable.<Integer>create(emitter -> refreshOnlineStatusAsync(data, emitter))
                .subscribeOn(Schedulers.io());
    }

    private static void refreshOnlineStatusAsync(List data, ObservableEmitter emitter) throws Exception {
        DeviceManager.getInstance().refreshOnlineStatus(data);
        // The 0 is emitted only after refreshOnlineStatus returns, so subscribers learn that the
        // call finished.
        emitter.onNext(0);
        emitter.onComplete();
    }
}
