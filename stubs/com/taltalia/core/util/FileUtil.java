// Stands in for the maker's SDK file helper: where a device's cover thumbnail is kept
// (SDKVariates.THUMBNAIL_PATH + the uid as a file name + ".jpg", as the device list reads it).
package com.taltalia.core.util;

import com.taltalia.publico.common.SDKVariates;

public final class FileUtil {

    private FileUtil() {
    }

    public static String getThumbnailPath(String uid) {
        return SDKVariates.THUMBNAIL_PATH + StringUtil.toFileName(uid) + ".jpg";
    }
}
