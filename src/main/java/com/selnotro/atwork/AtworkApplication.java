package com.selnotro.atwork;

import android.app.Application;

import com.selnotro.atwork.utils.K9MailHelper;

/**
 * The app's Application, named in the manifest: it creates the application-like holder and sets it going.
 */
public class AtworkApplication extends Application {

    private AtworkApplicationLike mApplicationLike;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationLike = new AtworkApplicationLike(this);
        mApplicationLike.onCreate();
        K9MailHelper.init(this);
    }
}
