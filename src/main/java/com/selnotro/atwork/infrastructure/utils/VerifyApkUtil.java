package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The installed APK's fingerprint, which the server checks against the builds it published.
 */
public class VerifyApkUtil {

    /** The md5 of the app's APK file, in hex; "" when the file can't be read. */
    public static String getApkMd5(Context context) {
        try (InputStream in = new FileInputStream(context.getPackageCodePath())) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
