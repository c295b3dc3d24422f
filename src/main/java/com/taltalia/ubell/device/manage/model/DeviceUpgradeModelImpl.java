/*
 * Drives a firmware upgrade for a given device. getLatestVersion stores the newest version in the
 * device and persists it. startUpgrade sends the upgrade command over a prepared connection.
 * pollUpgradeProgress polls progress every second on an io thread and resubscribes after errors.
 * It gives up only when errors have gone on for more than a minute with no progress in between.
 * The error window lives in two instance fields, so one instance should run one poll at a time.
 */
package com.taltalia.ubell.device.manage.model;

import com.qing.mvpart.base.BaseModel;
import com.taltalia.common.util.Logger;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.ubell.device.manage.contract.DeviceUpgradeContract;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class DeviceUpgradeModelImpl extends BaseModel implements DeviceUpgradeContract.DeviceUpgradeModel {
    /**
     * Time of the latest error, compared against firstErrorTime to decide when to give up.
     */
    private long lastErrorTime = 0;
    /**
     * Start of the current unbroken run of errors, or 0 when progress arrived since the last
     * error.
     */
    private long firstErrorTime;

    @Override
    public Observable<Integer> getLatestVersion(Device device) {
        return QvDeviceCore.getInstance().getDeviceLatestVersion(device.toQvDevice())
                .map(versionInfo -> {
                    device.setLatestVersion(versionInfo.getVersion());
                    device.setLatestVersionReleaseTime(versionInfo.getReleaseTime());
                    // The version is pushed to the config-side DeviceManager and also written to
                    // local storage by update.
                    com.taltalia.ubell.publico.config.DeviceManager.updateDevice(device, true);
                    device.update();
                    return 0;
                });
    }

    @Override
    public Observable<Integer> pollUpgradeProgress(Device device) {
        // Reset so that errors left over from an earlier poll don't shorten the one-minute window.
        firstErrorTime = 0;
        return Observable.create((ObservableOnSubscribe<Integer>) emitter -> subscribeWithRetry(emitter, device));
    }

    // Resubscribes after each error until errors have kept on for more than a minute
    private void subscribeWithRetry(ObservableEmitter<Integer> emitter, Device device) {
        Observable.create((ObservableOnSubscribe<Integer>) progressEmitter -> pollProgress(device, progressEmitter))
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer progress) {
                        onProgress(progress);
                    }

                    public void onProgress(Integer progress) {
                        // Any progress value ends the error run, so the next error starts a fresh
                        // minute.
                        firstErrorTime = 0;
                        emitter.onNext(progress);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (firstErrorTime == 0) {
                            firstErrorTime = System.currentTimeMillis();
                        }
                        lastErrorTime = System.currentTimeMillis();
                        // Errors at 0 s and 30 s lead to retries, while one at 61 s after the
                        // first ends the poll with that error.
                        if (lastErrorTime - firstErrorTime > 60 * 1000L) {
                            EmitterUtils.onError(emitter, e);
                        } else {
                            try {
                                // The half-second pause blocks the thread that delivered the error
                                // before a new polling subscription is made.
                                Thread.sleep(500);
                            } catch (InterruptedException ex) {
                                Logger.printException(ex);
                            }
                            subscribeWithRetry(emitter, device);
                        }
                    }

                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each retry subscription registers its Disposable here, and RxJava
                        // disposes the one set before it.
                        emitter.setDisposable(d);
                    }
                });
    }

    // Emits the progress (0..100) every second; -2 completes, any other value out of range is an error
    private static void pollProgress(Device device, ObservableEmitter<Integer> emitter) throws Exception {
        // Runs until the outer subscription is disposed, or until a terminal value ends the loop.
        while (!emitter.isDisposed()) {
            try {
                // An interrupt is only logged; a disposed stream ends polling at the next round.
                Thread.sleep(1000);
            } catch (Exception e) {
                Logger.printException(e);
            }
            // The port is refreshed before every read, and cleared when it comes back
            // non-positive.
            com.taltalia.ubell.publico.config.DeviceManager.addPortForDevice(device, true);
            if(device.getCgiPort() <= 0){
                DeviceManager.cleanPort(device);
            }
            int progress = QvDeviceCore.getInstance().getDeviceUpgradeDirectProcess(device.toQvDevice());
            Logger.print("process : " + progress);
            // A value of -2 ends polling normally rather than as an error.
            if (progress == -2) {
                emitter.onComplete();
                return;
            }
            // Any other value outside 0 to 100, such as -1, ends this round with an error carrying
            // that value, which triggers the retry logic.
            if (progress < 0 || progress > 100) {
                EmitterUtils.onError(emitter, progress);
                return;
            }
            emitter.onNext(progress);
        }
    }

    @Override
    public Observable<Integer> startUpgrade(Device device) {
        // The whole chain, including prepareConnection, is retried once when
        // DeviceManager.retryPredicate accepts the error.
        return DeviceManager.prepareConnection(device)
                .flatMap((Function<Device, ObservableSource<Integer>>) (Device connectedDevice) -> startUpgradeRequest(connectedDevice))
                .retry(1, DeviceManager.retryPredicate(device));
    }

    private static ObservableSource<Integer> startUpgradeRequest(Device device) throws Exception {
        return QvDeviceCore.getInstance().setDeviceUpgrade(device.toQvDevice());
    }
}
