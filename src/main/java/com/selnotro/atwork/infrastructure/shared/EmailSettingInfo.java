package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

/**
 * The user's mail settings: how far back mail is synchronized ("1天内", "2天内", "1周内", "2周内", "1月内", "3月内").
 */
public class EmailSettingInfo {

    private static final String SP_FILE = "email_setting";
    private static final String KEY_SYNC_DAY = "KEY_SYNC_DAY";
    private static final EmailSettingInfo sInstance = new EmailSettingInfo();

    public static EmailSettingInfo getInstance() {
        return sInstance;
    }

    public void setEmailSyncDay(Context context, String day) {
        context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit().putString(KEY_SYNC_DAY, day).apply();
    }

    public String getEmailSyncDay(Context context) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).getString(KEY_SYNC_DAY, "");
    }
}
