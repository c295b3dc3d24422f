// Stands in for the maker's SDK storage helper: the external storage root, ending in a separator.
package com.taltalia.common.util;

import android.os.Environment;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {
    }

    public static String getExternalRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
