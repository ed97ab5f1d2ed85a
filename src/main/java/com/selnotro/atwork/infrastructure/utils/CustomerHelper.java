package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

/**
 * Switches for customers' own builds of the app, told apart by the app's package.
 */
public class CustomerHelper {

    private static final String RFCHINA_PACKAGE = "com.RFChinaAndroid.mOffice";

    public static boolean isRfchina(Context context) {
        return RFCHINA_PACKAGE.equals(AppUtil.getPackageName(context));
    }
}
