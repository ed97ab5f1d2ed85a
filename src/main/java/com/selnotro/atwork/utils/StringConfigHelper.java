package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;

public class StringConfigHelper {

    /**
     * What the phone state permission is used for, in the app's language, to fill the permission
     * alert.
     */
    public static String getAuthPhotoStateFunction(Context context) {
        String localeTag = LanguageUtil.getWorkplusLocaleTag(context);
        if ("zh-rtw".equals(localeTag)) {
            return "識別設備，保障帳號安全";
        }
        if ("zh-cn".equals(localeTag)) {
            return "识别设备，保障账号安全";
        }
        return "identify this device and keep your account safe";
    }
}
