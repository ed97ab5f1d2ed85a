package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * Switches for customers' own builds, told by the build's profile.
 */
public class CustomerHelper {

    /** Screens carry the user's watermark. */
    public static boolean isHighSecurity(Context context) {
        return "highsecurity".equalsIgnoreCase(AtworkConfig.PROFILE);
    }

    /** A mail account the server refuses is removed at once. */
    public static boolean isYueHai(Context context) {
        return "yuehai".equalsIgnoreCase(AtworkConfig.PROFILE);
    }
}
