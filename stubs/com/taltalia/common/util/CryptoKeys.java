// Stands in for the maker's SDK key store: the AES key (32 hex digits) the SDK uses for media, made
// from the application id registered with AppSdkManager (or the package name before that).
package com.taltalia.common.util;

import com.taltalia.common.AppSdkManager;
import com.taltalia.common.app.LifecycleApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class CryptoKeys {

    private CryptoKeys() {
    }

    public static String getAesKey() {
        return HexUtils.bytesToHex(aesKeyBytes());
    }

    /** 16 bytes: the first half of SHA-256 over the application id. */
    static byte[] aesKeyBytes() {
        String applicationId = AppSdkManager.getInstance().getApplicationId();
        if (applicationId == null && LifecycleApplication.getContext() != null) {
            applicationId = LifecycleApplication.getContext().getPackageName();
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(applicationId).getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(digest, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
