package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * Switches for customers' own builds of the app, told apart by the app's package.
 */
public class CustomerHelper {

    private static final String RFCHINA_PACKAGE = "com.RFChinaAndroid.mOffice";

    public static boolean isRfchina(Context context) {
        return RFCHINA_PACKAGE.equals(AppUtil.getPackageName(context));
    }

    // mail: builds told apart by their profile

    /** Screens carry the user's watermark. */
    public static boolean isHighSecurity(Context context) {
        return "highsecurity".equalsIgnoreCase(AtworkConfig.PROFILE);
    }

    /** A mail account the server refuses is removed at once. */
    public static boolean isYueHai(Context context) {
        return "yuehai".equalsIgnoreCase(AtworkConfig.PROFILE);
    }

    // docs: customer builds by profile
    public static boolean isRfChinaTest(Context context) {
        return isRfchina(context) && "test".equalsIgnoreCase(AtworkConfig.PROFILE);
    }

    public static boolean isRfChinaRelease(Context context) {
        return isRfchina(context) && "release".equalsIgnoreCase(AtworkConfig.PROFILE);
    }
}
