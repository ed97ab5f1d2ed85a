package com.selnotro.atwork.infrastructure;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings;

/**
 * Holds the application for code that has no context of its own.
 */
public class BaseApplicationLike {

    public static Context baseContext;

    public static boolean sIsDebug;

    /** The domain's settings, once read (see DomainSettingsManager). */
    public static DomainSettings sDomainSettings;

    protected final Application mApplication;

    public BaseApplicationLike(Application application) {
        mApplication = application;
    }

    public void onCreate() {
        baseContext = mApplication;
        sDomainSettings = null;
        sIsDebug = 0 != (mApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        BeeWorks.getInstance().reInitBeeWorks(mApplication);
    }
}
