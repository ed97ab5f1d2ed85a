package com.selnotro.atwork.infrastructure.utils;

import android.os.SystemClock;

public class CommonUtil {

    private static long sLastClickTime = 0;

    /**
     * True when the previous click was less than intervalMillis ago; otherwise this click is
     * remembered and false is returned.
     */
    public static synchronized boolean isFastClick(int intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (0 != sLastClickTime && now - sLastClickTime < intervalMillis) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
