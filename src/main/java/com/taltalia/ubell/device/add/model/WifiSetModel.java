/*
 * Adapts the add flow to WifiConfigModel. configDevice builds a throwaway Device from the add
 * info's UID, username and auth code, and passes it with the router network to the inherited
 * setDeviceWifi, returning that Observable unchanged. queryState goes straight to DeviceManager.
 */
package com.taltalia.ubell.device.add.model;

import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.add.contract.WifiSetContract;
import com.taltalia.ubell.device.manage.model.WifiConfigModel;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;

import io.reactivex.Observable;

/**
 * Sends the router network to a new device through WifiConfigModel, which does the same for a
 * device already added, and reads the device's online state.
 */
public class WifiSetModel extends WifiConfigModel implements WifiSetContract.DeviceAddConfigModel {

    @Override
    public Observable<Integer> configDevice(DeviceAddInfo info) {
        // The new device is not stored yet: it is addressed by its UID and auth code alone.
        Device device = new Device();
        device.setCid(info.getUid());
        device.setUsername(info.getUsername());
        device.setAuthCode(info.getPassword());
        return setDeviceWifi(device, info.getWifiName(), info.getWifiPassword());
    }

    @Override
    public int queryState(String deviceId) {
        return DeviceManager.getInstance().getDeviceStatus(deviceId);
    }
}
