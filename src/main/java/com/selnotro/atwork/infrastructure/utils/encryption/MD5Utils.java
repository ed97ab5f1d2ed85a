package com.selnotro.atwork.infrastructure.utils.encryption;

import com.selnotro.atwork.infrastructure.utils.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String encoderByMd5(String text) {
        MessageDigest messageDigest = newMd5();
        return toHex(messageDigest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The MD5 of the file's content as 32 lower-case hex digits; empty when it cannot be read.
     */
    public static String getDigest(String filePath) {
        if (null == filePath) {
            return "";
        }
        MessageDigest messageDigest = newMd5();
        try (InputStream inputStream = new FileInputStream(filePath)) {
            byte[] buffer = new byte[8192];
            int read;
            while (-1 != (read = inputStream.read(buffer))) {
                messageDigest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            LogUtil.e("MD5Utils", "digest fail: " + filePath);
            return "";
        }
        return toHex(messageDigest.digest());
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
