package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.TimeUtil;

import java.util.Locale;

/**
 * Times as the screens show them.
 */
public class TimeViewUtil {

    /** A duration in words, its non-zero parts only: 5400000 gives "1 h 30 min", 30000 "30 s". */
    public static String getShowDurationHavingText(long durationMillis) {
        long seconds = durationMillis / 1000;
        StringBuilder text = new StringBuilder();
        if (0 < seconds / 3600) {
            text.append(seconds / 3600).append(" h ");
        }
        if (0 < seconds % 3600 / 60) {
            text.append(seconds % 3600 / 60).append(" min ");
        }
        if (0 < seconds % 60 || 0 == text.length()) {
            text.append(seconds % 60).append(" s");
        }
        return text.toString().trim();
    }

    /** A duration as minutes and seconds, e.g. 75000 ms as "01:15". */
    public static String getShowDuration(long ms) {
        long seconds = Math.max(0, ms / 1000);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // bing

    /** A message's time: the time of day for today's, else the date and time. */
    public static String getUserCanViewTime(Context context, long millis) {
        if (millis >= TimeUtil.getTodayTimeInMillis()) {
            return TimeUtil.getStringForMillis(millis, "HH:mm");
        }
        return TimeUtil.getStringForMillis(millis, TimeUtil.getTimeFormat2(context));
    }

    /** A reply's time in a list of replies. */
    public static String getMultipartItemViewTime(Context context, long millis) {
        return getUserCanViewTime(context, millis);
    }
}
