// Stands in for the maker's SDK data helper: an id unique to this app install (made once, kept in
// the app's private preferences), which the alarm service knows the phone by.
package com.taltalia.publico.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DataUtils {

    private static final String PREFS = "sdk_data_utils";
    private static final String KEY_UNIQUE_ID = "unique_id";

    private DataUtils() {
    }

    public static synchronized String getUniqueId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_UNIQUE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }
}
