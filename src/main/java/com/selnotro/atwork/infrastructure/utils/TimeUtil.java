package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtil {

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Ascending order of two times.
     */
    public static int compareTo(long lhs, long rhs) {
        return Long.compare(lhs, rhs);
    }

    public static String getStringForMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Month, day and time, e.g. "03-08 14:05".
     */
    public static String getTimeFormat2(Context context) {
        return isChinese(context) ? "MM月dd日 HH:mm" : "MM-dd HH:mm";
    }

    /**
     * Full date, e.g. "2024-03-08".
     */
    public static String getTimeFormat3(Context context) {
        return isChinese(context) ? "yyyy年MM月dd日" : "yyyy-MM-dd";
    }

    /**
     * Full date and time, e.g. "2024-03-08 14:05".
     */
    public static String getTimeFormat6(Context context) {
        return isChinese(context) ? "yyyy年MM月dd日 HH:mm" : "yyyy-MM-dd HH:mm";
    }

    /**
     * Start (00:00) of today.
     */
    public static long getTodayTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * This moment one month ago.
     */
    public static long getLastMonthTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTimeInMillis();
    }

    public static long getTimeInMillisDaysAfter(int days) {
        return getCurrentTimeInMillis() + TimeUnit.DAYS.toMillis(days);
    }

    private static boolean isChinese(Context context) {
        return LanguageUtil.getWorkplusLocaleTag(context).startsWith("zh");
    }
}
