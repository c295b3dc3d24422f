// Stands in for the maker's SDK preferences base: a SharedPreferences file named by the subclass,
// with plain values and secure strings sealed through CryptoUtil (key and value).
package com.taltalia.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltalia.common.app.LifecycleApplication;

public abstract class BasePreferences {

    /** The preferences file name; read on each access, so a subclass field may supply it. */
    protected abstract String getPrefName();

    public SharedPreferences getPreferences() {
        return LifecycleApplication.getContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /** False when unset. */
    public boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    /** -1 when unset. */
    public int getInt(String key) {
        return getPreferences().getInt(key, -1);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /** The stored text as it is, "" when unset. */
    public String getRawString(String key) {
        return getPreferences().getString(key, "");
    }

    /** Stores the value sealed, under the sealed key. */
    public void putSecureString(String key, String value) {
        getPreferences().edit().putString(CryptoUtil.encode(key), CryptoUtil.encode(value)).apply();
    }

    /** The value putSecureString stored, "" when unset. */
    public String getSecureString(String key) {
        return CryptoUtil.decode(getPreferences().getString(CryptoUtil.encode(key), ""));
    }

    public void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
