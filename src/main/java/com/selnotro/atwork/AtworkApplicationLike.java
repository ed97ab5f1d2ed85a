package com.selnotro.atwork;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * The app's own application-like holder, created by {@link AtworkApplication}.
 */
public class AtworkApplicationLike extends BaseApplicationLike {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public AtworkApplicationLike(Application application) {
        super(application);
    }

    public static String getResourceString(int resId, Object... formatArgs) {
        return baseContext.getResources().getString(resId, formatArgs);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    /**
     * Forgets the logged-in user (on logout).
     */
    public static void clearData() {
        LoginUserInfo.getInstance().clear(baseContext);
    }
}
