package com.selnotro.atwork.infrastructure;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * Holds the application for code that has no context of its own.
 */
public class BaseApplicationLike {

    public static Context baseContext;

    public static boolean sIsDebug;

    protected final Application mApplication;

    public BaseApplicationLike(Application application) {
        mApplication = application;
    }

    public void onCreate() {
        baseContext = mApplication;
        sIsDebug = 0 != (mApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        AtworkConfig.init(mApplication);
    }
}
