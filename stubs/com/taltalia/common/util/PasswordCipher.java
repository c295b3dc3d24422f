// Stands in for the maker's SDK password cipher (also imported as core.util.PasswordCipher): a
// device password as the device expects it encrypted, AES over the SDK key (CryptoKeys), Base64;
// decrypt is the device side's reading. The same password always gives the same text.
package com.taltalia.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PasswordCipher {

    private PasswordCipher() {
    }

    /** Null stays null. */
    public static String encrypt(String password) {
        if (password == null) {
            return null;
        }
        try {
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE).doFinal(password.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES not available", e);
        }
    }

    /** The password encrypt sealed; null for null or for text encrypt did not make. */
    public static String decrypt(String sealedText) {
        if (sealedText == null) {
            return null;
        }
        try {
            byte[] sealed = Base64.decode(sealedText, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(sealed), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Key key = new SecretKeySpec(CryptoKeys.aesKeyBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher;
    }
}
