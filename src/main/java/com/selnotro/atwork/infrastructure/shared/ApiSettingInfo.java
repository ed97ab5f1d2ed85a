package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

/**
 * What was cached under the previous server setting; cleared when the environment changes.
 */
public class ApiSettingInfo {

    private static final String SP_FILE = "api_setting_info";

    private static final ApiSettingInfo sInstance = new ApiSettingInfo();

    public static ApiSettingInfo getInstance() {
        return sInstance;
    }

    public void clear(Context context) {
        context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
