package com.selnotro.atwork.infrastructure.utils;

import java.util.regex.Pattern;

public class PatternUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private static final Pattern URL_LINK = Pattern.compile(
            "^((https?|ftp)://|www\\.)[-A-Za-z0-9+&@#/%?=~_|!:,.;()\\[\\]{}'*$]*[-A-Za-z0-9+&@#/%=~_|$]$",
            Pattern.CASE_INSENSITIVE);

    /**
     * An 11-digit mainland China mobile number.
     */
    public static boolean isMobile(String text) {
        return null != text && MOBILE.matcher(text).matches();
    }

    /**
     * A mobile number as typed into an edit box: spaces and dashes are ignored and a "+86" or
     * "86" country prefix is allowed.
     */
    public static boolean isPhoneForEdit(String text) {
        if (null == text) {
            return false;
        }
        String number = text.replaceAll("[\\s-]", "");
        if (number.startsWith("+86")) {
            number = number.substring(3);
        } else if (13 == number.length() && number.startsWith("86")) {
            number = number.substring(2);
        }
        return isMobile(number);
    }

    public static boolean isEmail(String text) {
        return null != text && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * A web link: starting with http://, https://, ftp:// or www.
     */
    public static boolean isUrlLink(String text) {
        return null != text && URL_LINK.matcher(text.trim()).matches();
    }
}
