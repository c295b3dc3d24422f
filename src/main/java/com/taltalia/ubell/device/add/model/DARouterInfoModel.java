/*
 * Gives access to the phone's current Wi-Fi name and to the AppConfig singleton. AppConfig holds
 * the save flag and the passwords saved per network name, so both outlive this model.
 */
package com.taltalia.ubell.device.add.model;

import com.qing.mvpart.base.BaseModel;
import com.taltalia.core.util.WifiUtils;
import com.taltalia.ubell.publico.App;
import com.taltalia.ubell.publico.util.AppConfig;

public class DARouterInfoModel extends BaseModel {

    /**
     * The name as WifiUtils reports it, with the application instance as context.
     */
    public String getCurrentWifiName() {
        return WifiUtils.getWifiName(App.getInstance());
    }

    /**
     * The password saved for that network, or null.
     */
    public String getSavedPassword(String wifiName) {
        return AppConfig.getInstance().getWifiInfo(wifiName);
    }

    public void savePassword(String wifiName, String password) {
        AppConfig.getInstance().saveWifiInfo(wifiName, password);
    }

    public boolean isSavePassword() {
        return AppConfig.getInstance().isSaveWifiPassword();
    }

    public void setSavePassword(boolean savePassword) {
        AppConfig.getInstance().setSaveWifiPassword(savePassword);
    }
}
