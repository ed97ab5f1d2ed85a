package com.selnotro.atwork.infrastructure.utils.encryption;

import android.util.Base64;

public class Base64Util {

    /**
     * Base64 text on one line; empty for null.
     */
    public static String encode(byte[] data) {
        if (null == data) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The bytes of the Base64 text (line breaks allowed); empty for null or text that is not
     * Base64.
     */
    public static byte[] decode(String text) {
        if (null == text) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
