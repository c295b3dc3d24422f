/*
 * Backs the settings screen for the device given to setDevice, which every method without a Device
 * argument reads. Network calls first wait for DeviceManager.prepareConnection. Several of them
 * retry once when DeviceManager.retryPredicate allows it. loadDeviceInfo copies the fps mode,
 * upgrade status and version data into the device. pollUpgradeStatus reuses two fields as polling
 * state, so only one poll should run at a time. Talk mode and the PIN flag are only saved locally,
 * while alarm settings travel as numbered status slots in QvAlarmStatus.
 */
package com.taltalia.ubell.device.manage.model;

import com.qing.mvpart.base.BaseModel;
import com.taltalia.common.util.Logger;
import com.taltalia.core.QvAlarmCore;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.entity.QvAlarmStatus;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.qvweb.device.entity.QvDeviceAllInfo;
import com.taltalia.qvweb.device.entity.QvDeviceFpsInfo;
import com.taltalia.qvweb.device.entity.QvDeviceUpgradeStatusInfo;
import com.taltalia.ubell.device.manage.bean.AlarmSetting;
import com.taltalia.ubell.device.manage.contract.DeviceSettingContract;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DeviceSettingModelImpl extends BaseModel implements DeviceSettingContract.DeviceSettingModel {
    /**
     * Null until setDevice runs; the methods here dereference it without a check.
     */
    private Device device;
    /**
     * Counts status checks that came back 1 during one pollUpgradeStatus run; reset to 1 at the
     * start of each run.
     */
    private int upgradeRetryCount;
    /**
     * True while a status request is in flight, so interval ticks are skipped instead of
     * overlapping requests.
     */
    private boolean upgradeChecking;

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public Observable<Integer> setFpsMode(int fpsMode) {
        // The lambda parameter shadows the field, so the request goes to the connected copy from
        // prepareConnection.
        return DeviceManager.prepareConnection(device)
                .flatMap((Function<Device, ObservableSource<Integer>>) device -> setFpsRequest(fpsMode, device));
    }

    // Maps the fps mode (1, 2, other) to the frame rate sent to the device
    private static ObservableSource<Integer> setFpsRequest(int fpsMode, Device device) throws Exception {
        int resultFps;
        // Mode 1 maps to 10 fps and mode 2 to 1 fps; any other value, including 0 or negatives,
        // falls back to 20 fps.
        if (fpsMode == 1) {
            resultFps = 10;
        } else if (fpsMode == 2) {
            resultFps = 1;
        } else {
            resultFps = 20;
        }
        QvDeviceFpsInfo info = new QvDeviceFpsInfo();
        // A single channel entry carries the frame rate; the raw fpsMode is passed to setFps
        // alongside it.
        QvDeviceFpsInfo.Channel channel = new QvDeviceFpsInfo.Channel(-1, 1, resultFps);
        List<QvDeviceFpsInfo.Channel> channelList = new ArrayList<>(1);
        channelList.add(channel);
        info.setChannelList(channelList);
        return QvDeviceCore.getInstance()
                .setFps(device.toQvDevice(), info, fpsMode)
                .retry(1, DeviceManager.retryPredicate(device));
    }

    @Override
    public void setTalkMode(int talkMode) {
        device.setTalkMode(talkMode);
        // Saved locally only; nothing is sent to the device.
        device.update();
    }

    @Override
    public Observable<Boolean> isReady() {
        return Observable.create(emitter -> {
            emitter.onNext(true);
            emitter.onComplete();
        });
    }

    @Override
    public Observable<Integer> deleteDevice() {
        // The server unbind comes first; the local row is removed only after it returns 0.
        return deleteFromServer()
                .flatMap(result -> Observable.create(emitter -> {
                    if (result == 0) {
                        // When an account is logged in, the local record is not deleted here, only
                        // unbound on the server.
                        if (!SDKConfig.isAccountLogin) {
                            device.delete();
                        }
                        emitter.onNext(0);
                        emitter.onComplete();
                    } else {
                        // A nonzero server result, for example 5, becomes an error carrying that
                        // code, and nothing is deleted.
                        EmitterUtils.onError(emitter, result);
                    }
                }));
    }

    private Observable<Integer> deleteFromServer() {
        return DeviceManager.getInstance().unbindDevice(device);
    }

    @Override
    public Observable<AlarmSetting> loadAlarmSettings() {
        // Alarm status slots 19, 20 and 2 map to call, push and motion; setAlarmSettings writes
        // those same slots back.
        return QvAlarmCore.getInstance()
                .queryAlarmSettings(device.getCid(), device.isFromSharedDevice())
                .map(alarmStatus -> {
                    AlarmSetting alarmSetting = new AlarmSetting();
                    alarmSetting.setCid(device.getCid());
                    alarmSetting.setCallEnabled(alarmStatus.getStatus(19));
                    alarmSetting.setPushEnabled(alarmStatus.getStatus(20));
                    alarmSetting.setMotionEnabled(alarmStatus.getStatus(2));
                    return alarmSetting;
                });
    }

    @Override
    public Observable<Integer> loadDeviceInfo() {
        return DeviceManager.prepareConnection(device)
                .flatMap((Function<Device, ObservableSource<QvDeviceAllInfo>>) DeviceSettingModelImpl::queryDeviceAllInfo)
                .map((QvDeviceAllInfo allInfo) -> {
                    // A non-negative reported mode is stored as is. Otherwise the raw fps is
                    // mapped back to a mode, the reverse of setFpsRequest.
                    if (allInfo.getFpsMode() >= 0) {
                        device.setFps(allInfo.getFpsMode());
                    } else {
                        int fps = allInfo.getFps();
                        // For example, 10 fps becomes mode 1. An fps outside 1, 10 and 20 leaves
                        // the stored mode unchanged.
                        switch (fps) {
                            case 1:
                                device.setFps(2);
                                break;
                            case 10:
                                device.setFps(1);
                                break;
                            case 20:
                                device.setFps(0);
                                break;
                            default:
                                break;
                        }
                    }
                    // A non-numeric upgrade status is only logged, so the version fields below are
                    // still updated.
                    try{
                        device.setUpgradeStatus(Integer.parseInt(allInfo.getUpgradeStatus()));
                    }catch (Exception e){
                        Logger.log(e.getMessage());
                    }
                    device.setCurrentVersion(allInfo.getVersion());
                    device.setCurrentVersionReleaseTime(allInfo.getReleaseDate());
                    device.setLatestVersion(allInfo.getLatestVersion());
                    device.setLatestVersionReleaseTime(allInfo.getLatestReleaseDate());
                    return 0;
                })
                .retry(1, DeviceManager.retryPredicate(device));
    }

    private static ObservableSource<QvDeviceAllInfo> queryDeviceAllInfo(Device device) throws Exception {
        return QvDeviceCore.getInstance().getDeviceAllInfo(device.toQvDevice());
    }

    @Override
    public Observable<Integer> setAlarmSettings(AlarmSetting alarmSetting) {
        QvAlarmStatus status = new QvAlarmStatus();
        // The overall enable flag follows the call setting only; push and motion are carried only
        // in their own slots.
        status.setIfShare(device.isFromSharedDevice());
        status.setEnable(alarmSetting.isCallEnabled());
        status.setStatus(19, alarmSetting.isCallEnabled()).setStatus(20, alarmSetting.isPushEnabled()).setStatus(2, alarmSetting.isMotionEnabled());
        return QvAlarmCore.getInstance().setAlarmPush(alarmSetting.getCid(), status);
    }

    @Override
    public Observable<Integer> syncDeviceTime() {
        return DeviceManager.getInstance().syncDeviceTime(device);
    }

    // Queries the upgrade status every second, one request at a time, until the status
    // is no longer 1 or the retry count has passed 3
    @Override
    public Observable<Integer> pollUpgradeStatus() {
        // Both fields are reset here and shared with any earlier poll that is still running.
        upgradeChecking = false;
        upgradeRetryCount = 1;
        return Observable.create(emitter -> Observable.interval(1, TimeUnit.SECONDS)
                .filter((Long aLong) -> !upgradeChecking)
                .flatMap((Function<Long, ObservableSource<QvDeviceUpgradeStatusInfo>>) aLong -> {
                    upgradeChecking = true;
                    return QvDeviceCore.getInstance().getDeviceUpgradeStatus(device.toQvDevice());
                })
                .subscribe(new Observer<QvDeviceUpgradeStatusInfo>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        emitter.setDisposable(d);
                    }

                    @Override
                    public void onNext(QvDeviceUpgradeStatusInfo statusInfo) {
                        onStatus(statusInfo);
                    }

                    public void onStatus(QvDeviceUpgradeStatusInfo statusInfo) {
                        Logger.log("device upgrade status " + upgradeRetryCount + " : " + statusInfo.getStatus());
                        upgradeChecking = false;
                        // Starting from count 1, status-1 replies raise it to 2, 3 and 4. The
                        // fourth status-1 reply, at count 4, ends the poll, so at most four
                        // replies are read.
                        if (statusInfo.getStatus() != 1 || upgradeRetryCount > 3) {
                            // Stops the interval, and with it further requests, before the result
                            // is published.
                            disposable.dispose();
                            device.setUpgradeStatus(statusInfo.getStatus());
                            device.setLatestVersion(statusInfo.getVersion());
                            device.setLatestVersionReleaseTime(statusInfo.getTime());
                            emitter.onNext(0);
                            emitter.onComplete();
                        } else {
                            upgradeRetryCount++;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request error ends the poll and reaches the caller as an error.
                        EmitterUtils.onError(emitter, e);
                    }

                    @Override
                    public void onComplete() {
                        //do nothing
                    }
                }));
    }

    @Override
    public void setPinToUnlockOff(boolean off) {
        // Saved locally only; no request is sent to the device.
        device.setDeviceSwitchFlag30(off);
        device.update();
    }

    @Override
    public Observable<Integer> checkUnlockPassword(Device device, String password) {
        // The whole chain, including prepareConnection, is retried once when
        // DeviceManager.retryPredicate accepts the error.
        return DeviceManager.prepareConnection(device)
                .flatMap((Function<Device, ObservableSource<Integer>>) connectedDevice -> checkPasswordRequest(password, connectedDevice))
                .retry(1, DeviceManager.retryPredicate(device));
    }

    private static ObservableSource<Integer> checkPasswordRequest(String password, Device device) throws Exception {
        return QvDeviceCore.getInstance().checkUnlockPassword(device.toQvDevice(), password);
    }
}
