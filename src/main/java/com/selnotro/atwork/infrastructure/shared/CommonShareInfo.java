package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.model.location.LocationDataInfo;

/**
 * Device-wide settings that don't belong to one user, kept in SharedPreferences.
 */
public class CommonShareInfo {

    private static final String SP_FILE = "common_share_info";
    private static final String KEY_HOME_BTN_STATUS_FOR_GESTURE = "KEY_HOME_BTN_STATUS_FOR_GESTURE";
    private static final String KEY_KEYBOARD_HEIGHT = "KEY_KEYBOARD_HEIGHT";
    private static final String KEY_REQUEST_SUCCESSFULLY_INSTALL_LOG = "KEY_REQUEST_SUCCESSFULLY_INSTALL_LOG";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    public static void setKeyHomeBtnStatusForGesture(Context context, boolean pressed) {
        sp(context).edit().putBoolean(KEY_HOME_BTN_STATUS_FOR_GESTURE, pressed).apply();
    }

    public static boolean getKeyHomeBtnStatusForGesture(Context context) {
        return sp(context).getBoolean(KEY_HOME_BTN_STATUS_FOR_GESTURE, false);
    }

    public static void setKeyBoardHeight(Context context, int height) {
        sp(context).edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply();
    }

    public static int getKeyBoardHeight(Context context) {
        return sp(context).getInt(KEY_KEYBOARD_HEIGHT, -1);
    }

    public static void setRequestSuccessfullyInstallLog(Context context) {
        sp(context).edit().putBoolean(KEY_REQUEST_SUCCESSFULLY_INSTALL_LOG, true).apply();
    }

    public static boolean isRequestSuccessfullyInstallLog(Context context) {
        return sp(context).getBoolean(KEY_REQUEST_SUCCESSFULLY_INSTALL_LOG, false);
    }

    // the rest
    private static final String KEY_LOCATION_DATA_INFO = "KEY_LOCATION_DATA_INFO";

    /** The device's last known place, null when none was kept. */
    public static LocationDataInfo getLocationDataInfo(Context context) {
        return NetGsonHelper.fromNetJson(sp(context).getString(KEY_LOCATION_DATA_INFO, null), LocationDataInfo.class);
    }
}
