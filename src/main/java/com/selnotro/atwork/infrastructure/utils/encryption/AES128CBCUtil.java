package com.selnotro.atwork.infrastructure.utils.encryption;

import com.selnotro.atwork.infrastructure.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES128CBCUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * AES-128 in CBC mode with PKCS5 padding. The key is 16 characters, taken as UTF-8 bytes, and
     * serves as the IV too. Null when the key does not fit.
     */
    public static byte[] encrypt(String key, String content) {
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
            return cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogUtil.e("AES128CBCUtil", "encrypt fail: " + e.getMessage());
            return null;
        }
    }
}
