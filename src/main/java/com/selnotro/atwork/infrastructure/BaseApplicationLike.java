package com.selnotro.atwork.infrastructure;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application for code that has no context of its own.
 */
public class BaseApplicationLike {

    public static Context baseContext;

    protected final Application mApplication;

    public BaseApplicationLike(Application application) {
        mApplication = application;
    }

    public void onCreate() {
        baseContext = mApplication;
    }
}
