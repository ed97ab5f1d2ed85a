package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.Intent;

public class ServiceCompat {

    /**
     * Starts the service; where the system refuses a start from the background (Android 8 and
     * later) the refusal is logged instead of thrown.
     */
    public static void startServiceCompat(Context context, Class<?> serviceClass) {
        try {
            context.startService(new Intent(context, serviceClass));
        } catch (IllegalStateException | SecurityException e) {
            LogUtil.e("ServiceCompat", "start " + serviceClass.getName() + " fail: " + e.getMessage());
        }
    }
}
