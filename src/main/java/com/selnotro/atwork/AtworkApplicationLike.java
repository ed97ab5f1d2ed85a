package com.selnotro.atwork;

import android.app.Application;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;

/**
 * The app's own application-like holder, created by {@link AtworkApplication}.
 */
public class AtworkApplicationLike extends BaseApplicationLike {

    public AtworkApplicationLike(Application application) {
        super(application);
    }
}
