/*
 * Turns a local network scan from DeviceManager into the rows the list shows, keeping only each
 * device's UMID, name and IP.
 */
package com.taltalia.ubell.device.add.model;

import com.qing.mvpart.base.BaseModel;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.ubell.device.add.bean.OnlineDeviceInfo;
import com.taltalia.ubell.publico.connect.DeviceManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class DAOnlineDeviceListModel extends BaseModel {

    /**
     * Searches the local network once and emits the devices found.
     */
    public Observable<List<OnlineDeviceInfo>> loadDeviceList() {
        // map runs on whatever thread scanDevices emits on; the presenter moves the result to the
        // main thread.
        return DeviceManager.getInstance().scanDevices().map(DAOnlineDeviceListModel::toOnlineDevices);
    }

    private static List<OnlineDeviceInfo> toOnlineDevices(List<QvDevice> devices) {
        List<OnlineDeviceInfo> onlineDevices = new ArrayList<>();
        for (QvDevice device : devices) {
            // The UMID becomes the deviceId, which the row shows as the UID.
            onlineDevices.add(new OnlineDeviceInfo(device.getUmid(), device.getDevName(), device.getIp()));
        }
        return onlineDevices;
    }
}
