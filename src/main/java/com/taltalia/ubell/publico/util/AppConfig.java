/*
 * Keeps app settings and credentials in one shared preference store named "config", built on
 * BasePreferences. Each setting is a getter and setter pair on a fixed key. Credentials, the APT
 * and API values and Wi-Fi passwords go through the secure string calls. Flags and numbers use the
 * boolean and int calls. Scene info has its key and value passed through CryptoUtil before
 * storage. Getters supply a default when nothing is stored: some through BasePreferences
 * overloads, some directly through getPreferences() with an explicit default.
 */
package com.taltalia.ubell.publico.util;

import android.text.TextUtils;

import com.taltalia.core.util.BasePreferences;
import com.taltalia.core.util.CryptoUtil;
import com.taltalia.ubell.publico.config.DeviceModelPrefixes;

public class AppConfig extends BasePreferences{
    /**
     * Returned by getPrefName, so every read and write made by this class targets the store named
     * "config".
     */
    private String prefName="config";

    private AppConfig() {
    }

    public static AppConfig getInstance() {

        return SingletonHolder.INSTANCE;
    }
    /**
     * JVM class initialization creates INSTANCE once, on the first getInstance call, and never
     * before it.
     */
    private static class SingletonHolder {
        private static final AppConfig INSTANCE = new AppConfig();
    }

    @Override
    protected String getPrefName() {
        return prefName;
    }

    public void setVibration(boolean bl) {
        putBoolean("vibration", bl);
    }
    public boolean isVibration() {
        return getBoolean("vibration", false);
    }

    public void setNotificationSound(boolean bl) {
        putBoolean("notificationSound", bl);
    }
    public boolean isNotificationSound() {
        return getBoolean("notificationSound", true);
    }

    //用于保存用户名
    public String getUsername() {
        return getSecureString("username");
    }
    public void setUsername(String username) {
        putSecureString("username", username);
    }

    //用于保存用户密码
    public String getPassword() {
        return getSecureString("password");
    }
    public void setPassword(String password) {
        putSecureString("password", password);
    }

    public void setApm(int apm) {
        putInt("APM", apm);
    }
    public int getApm() {
        // A result of -1 is treated as "no value" and replaced with 1. A fresh install therefore
        // reads APM as 1, and an explicitly stored -1 also reads back as 1.
        int result = getInt("APM");
        if (result == -1) {
            result = 1;
        }
        return result;
    }

    public void setApt(String apt) {
        putSecureString("APT", apt);
    }
    public String getApt() {
        return getSecureString("APT");
    }

    public void setApi(String api) {
        putSecureString("API", api);
    }
    public String getApi() {
        return getSecureString("API");
    }

    public void setApp(String app) {
        // Stored with plain putString instead of the secure variant used for APT and API, so the
        // getter reads it back with getRawString.
        putString("APP", app);
    }
    public String getApp() {
        return getRawString("APP");
    }

    public void setAis(boolean b) {
        putBoolean("AIS", b);
    }
    public boolean isAis() {
        return getBoolean("AIS");
    }

    public void setAisSh(int sh) {
        putInt("AISSH", sh);
    }
    public int getAisSh() {
        return getInt("AISSH");
    }

    public void setAisSw(int sw) {
        putInt("AISSW", sw);
    }
    public int getAisSw() {
        return getInt("AISSW");
    }

    public void setSceneInfo(String params, String value) {
        // Both the "si_"-prefixed key and the value are encoded. A lookup only finds the entry
        // when it encodes the same key string.
        putString(CryptoUtil.encode("si_" + params), CryptoUtil.encode(value));
    }

    public String getSceneInfo(String params) {
        // Rebuilds the encoded key exactly as setSceneInfo does, then decodes the raw stored
        // value.
        return CryptoUtil.decode(getRawString(CryptoUtil.encode("si_" + params)));
    }

    public void removeSceneInfo(String params) {
        // Removal happens only when the decoded value is non-empty. An entry that decodes to an
        // empty string is left in place.
        if(!TextUtils.isEmpty(getSceneInfo(params))){
            remove(CryptoUtil.encode("si_" + params));
        }
    }

    public void setAisp(boolean b) {
        putBoolean("aisp", b);
    }
    public boolean isAisp() {
        // Reads the store directly with a default of true, so an unset aisp counts as enabled.
        return getPreferences().getBoolean("aisp", true);
    }

    public void setAscm(int ascm) {
        putInt("ascm", ascm);
    }
    public int getAscm() {
        return getPreferences().getInt("ascm", 0);
    }

    //获取ADPT
    public int getAdpt() {
        // Unset ADPT reads as 90.
        return getPreferences().getInt("ADPT", 90);
    }
    public void setAdpt(int adpt) {
        putInt("ADPT", adpt);
    }

    public void setAdm(boolean adm) {
        putBoolean("adm", adm);
    }
    public boolean isAdm() {
        // When adm was never written, the default comes from DeviceModelPrefixes.DEFAULT_ADM.
        return getPreferences().getBoolean("adm", DeviceModelPrefixes.DEFAULT_ADM);
    }

    public void setAdff(boolean adff) {
        putBoolean("ADFF", adff);
    }
    public boolean isAdff() {
        return getBoolean("ADFF");
    }

    public void setAdsct(boolean adsct) {
        putBoolean("ADSCT", adsct);
    }
    public boolean isAdsct() {
        return getBoolean("ADSCT");
    }

    public void setAdptt(int adptt) {
        putInt("ADPTT", adptt);
    }
    public int getAdptt() {
        // Unset ADPTT reads as 1000.
        return getPreferences().getInt("ADPTT", 1000);
    }

    /**
     * Whether the app has been started before (the first start may show the guide).
     */
    public void setLaunched(boolean launched) {
        putBoolean("launched", launched);
    }
    public boolean isLaunched() {
        return getBoolean("launched", false);
    }

    public void setAiar(boolean aiar) {
        putBoolean("aiar", aiar);
    }
    public boolean isAiar() {
        return getPreferences().getBoolean("aiar", true);
    }

    //Wi-Fi passwords saved per network name (add device, Wi-Fi list)
    public void saveWifiInfo(String ssid, String password) {
        // The SSID is part of the key, so each network name has its own entry. Saving again for
        // the same SSID overwrites the earlier password.
        putSecureString("wifi_" + ssid, password);
    }
    public String getWifiInfo(String ssid) {
        return getSecureString("wifi_" + ssid);
    }
    public void setSaveWifiPassword(boolean save) {
        putBoolean("saveWifiPassword", save);
    }
    public boolean isSaveWifiPassword() {
        return getBoolean("saveWifiPassword", true);
    }

}
