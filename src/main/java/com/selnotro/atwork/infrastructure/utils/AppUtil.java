package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;

public class AppUtil {

    /**
     * The app's package name; a null context falls back to the application's.
     */
    public static String getPackageName(Context context) {
        if (null == context) {
            context = BaseApplicationLike.baseContext;
        }
        return context.getPackageName();
    }

    /**
     * The installed version name, or an empty string when it cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (null == packageInfo || null == packageInfo.versionName) {
            return "";
        }
        return packageInfo.versionName;
    }

    /**
     * The installed version code, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (null == packageInfo) {
            return 0;
        }
        return packageInfo.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(getPackageName(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
