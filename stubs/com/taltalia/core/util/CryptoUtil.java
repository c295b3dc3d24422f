// Stands in for the maker's SDK crypto helper behind its secure preferences: text to AES-CBC
// sealed Base64 and back, with a key made once per install and kept in the app's private
// preferences. Sealing is repeatable (fixed IV per key), so sealed preference keys can be looked up.
package com.taltalia.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.taltalia.common.app.LifecycleApplication;
import com.taltalia.common.util.Logger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {

    private static final String KEY_FILE = "core_crypto_util";
    private static final String KEY_NAME = "key";
    private static byte[] key;

    private CryptoUtil() {
    }

    /** Null or empty text gives "". */
    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sealed, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES not available", e);
        }
    }

    /** Null, empty or unreadable text gives "". */
    public static String decode(String sealedText) {
        if (TextUtils.isEmpty(sealedText)) {
            return "";
        }
        try {
            byte[] sealed = Base64.decode(sealedText, Base64.NO_WRAP | Base64.URL_SAFE);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(sealed), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.warn("CryptoUtil", "cannot decode: " + e);
            return "";
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        byte[] keyBytes = key();
        byte[] iv = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keyBytes), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static synchronized byte[] key() {
        if (key == null) {
            SharedPreferences preferences = LifecycleApplication.getContext()
                    .getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
            String stored = preferences.getString(KEY_NAME, null);
            if (stored != null) {
                key = Base64.decode(stored, Base64.NO_WRAP);
            } else {
                key = new byte[16];
                new SecureRandom().nextBytes(key);
                preferences.edit().putString(KEY_NAME, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
            }
        }
        return key;
    }
}
