package com.selnotro.atwork.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;

/**
 * Toasts on the application context; callable from any thread. A new toast replaces the one
 * still showing.
 */
public class AtworkToast {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    public static void showToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showResToast(int resId, Object... formatArgs) {
        Context context = BaseApplicationLike.baseContext;
        if (null == context) {
            return;
        }
        String text = null == formatArgs || 0 == formatArgs.length ? context.getString(resId) : context.getString(resId, formatArgs);
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * Toasts only while the app is in the foreground, so a late result of a background task does
     * not pop up over another app.
     */
    public static void sendToastDependOnActivity(String text) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND < info.importance) {
            return;
        }
        showToast(text);
    }

    public static void sendToastDependOnActivity(int resId) {
        Context context = BaseApplicationLike.baseContext;
        if (null == context) {
            return;
        }
        sendToastDependOnActivity(context.getString(resId));
    }

    private static void show(String text, int duration) {
        final Context context = BaseApplicationLike.baseContext;
        if (null == context || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable showRunnable = () -> {
            if (null != sToast) {
                sToast.cancel();
            }
            sToast = Toast.makeText(context, text, duration);
            sToast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showRunnable.run();
        } else {
            MAIN_HANDLER.post(showRunnable);
        }
    }
}
