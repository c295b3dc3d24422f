/*
 * Changes a device's outer auth code and its unlock password through the device core. Each call
 * first waits for DeviceManager.prepareConnection to yield a connected Device. It then issues the
 * core request on that connected copy. The outer auth code change also sends the global account
 * id.
 */
package com.taltalia.ubell.device.manage.model;

import com.qing.mvpart.base.BaseModel;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.ubell.device.manage.contract.AuthCodeContract;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class AuthCodeModelImpl extends BaseModel implements AuthCodeContract.AuthCodeModel {
    @Override
    public Observable<Integer> modifyOuterAuthCode(Device device, String oldAuthCode, String newAuthCode, boolean encrypted) {
        // Each reply item is replaced by 0, so any emission means success and failures reach the
        // caller only as errors.
        return DeviceManager.prepareConnection(device)
                .flatMap((Function<Device, ObservableSource<QvDevice>>) connectedDevice -> modifyAuthCodeRequest(oldAuthCode, newAuthCode, encrypted, connectedDevice))
                .map(result -> 0);
    }

    private static ObservableSource<QvDevice> modifyAuthCodeRequest(String oldAuthCode, String newAuthCode, boolean encrypted, Device device) throws Exception {
        // The connected device from prepareConnection, not the caller's instance, is converted and
        // sent.
        return QvDeviceCore.getInstance().modifyDevOuterAuthCode(
                device.toQvDevice(),
                SDKVariates.ACCOUNT_ID,
                oldAuthCode,
                newAuthCode,
                encrypted);
    }

    @Override
    public Observable<Integer> setUnlockPassword(Device device, String oldPassword, String newPassword) {
        // Unlike modifyOuterAuthCode, the device core's integer reply reaches the caller
        // unchanged, and there is no retry.
        return DeviceManager.prepareConnection(device)
                .flatMap((Function<Device, ObservableSource<Integer>>) connectedDevice -> setUnlockPasswordRequest(oldPassword, newPassword, connectedDevice));
    }

    private static ObservableSource<Integer> setUnlockPasswordRequest(String oldPassword, String newPassword, Device device) throws Exception {
        return QvDeviceCore.getInstance().setUnlockPassword(device.toQvDevice(), oldPassword, newPassword);
    }
}
