package com.selnotro.atwork.modules.voip.activity;

import android.os.Bundle;

import com.selnotro.atwork.support.AtworkBaseActivity;

import java.lang.ref.WeakReference;

/**
 * The screen of a call under way (the calls themselves run in the call engine, not in this build):
 * whether one is open, and closing it from elsewhere.
 */
public class CallActivity extends AtworkBaseActivity {

    public static boolean sIsOpening = false;

    private static WeakReference<CallActivity> sShowing = new WeakReference<>(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sIsOpening = true;
        sShowing = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sShowing.get() == this) {
            sIsOpening = false;
        }
    }

    /** Closes the call screen, when one shows. */
    public static void finishRemote() {
        CallActivity showing = sShowing.get();
        if (null != showing) {
            showing.finish();
        }
    }
}
