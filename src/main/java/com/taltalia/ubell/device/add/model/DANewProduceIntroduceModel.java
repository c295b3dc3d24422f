/*
 * Checks whether the phone already sits on the new device's access point. It reads the current
 * Wi-Fi name with the application instance as context, and lets DeviceManager compare that name
 * with the UID.
 */
package com.taltalia.ubell.device.add.model;

import com.qing.mvpart.base.BaseModel;
import com.taltalia.core.util.WifiUtils;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.publico.App;
import com.taltalia.ubell.publico.connect.DeviceManager;

public class DANewProduceIntroduceModel extends BaseModel {

    /**
     * The phone's current Wi-Fi name when it is the access point of the device in info (its name
     * ends with the UID's last four characters), else null.
     */
    public String findDeviceAp(DeviceAddInfo info) {
        String wifiName = WifiUtils.getWifiName(App.getInstance());
        return DeviceManager.getInstance().isSameUidSuffix(info.getUid(), wifiName) ? wifiName : null;
    }
}
