package com.selnotro.atwork.utils;

import java.util.Locale;

/**
 * Times as the screens show them.
 */
public class TimeViewUtil {

    /** A duration as minutes and seconds, e.g. 75000 ms as "01:15". */
    public static String getShowDuration(long ms) {
        long seconds = Math.max(0, ms / 1000);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
