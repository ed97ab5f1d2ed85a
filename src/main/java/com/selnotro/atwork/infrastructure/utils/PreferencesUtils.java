package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

public class PreferencesUtils {

    public static void putString(Context context, String spName, String key, String value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String spName, String key, String defaultValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
