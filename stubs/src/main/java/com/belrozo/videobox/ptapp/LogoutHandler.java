/*
 * Stands in for the meeting SDK's com.belrozo.videobox.ptapp.LogoutHandler (a host not rebuilt here): signing out
 * of the meeting account has nothing to undo here, so it only reports, as the SDK does when done, the
 * "logged out" event (66) through PTUI, on the main thread.
 */
package com.belrozo.videobox.ptapp;

import android.os.Handler;
import android.os.Looper;

import us.zoom.androidlib.app.ZMActivity;

public class LogoutHandler {

    public static final int PT_EVENT_LOGOUT = 66;

    public interface LogoutHandlerListener {
        void finishStackAndShowLogin();
    }

    private static final LogoutHandler sInstance = new LogoutHandler();

    public static LogoutHandler getInstance() {
        return sInstance;
    }

    public void startLogout(ZMActivity activity, LogoutHandlerListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> PTUI.getInstance().dispatchPTAppEvent(PT_EVENT_LOGOUT, 0));
    }
}
