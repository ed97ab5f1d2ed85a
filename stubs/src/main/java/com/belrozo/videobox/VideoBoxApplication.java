/*
 * Stands in for the meeting SDK's application (a host not rebuilt here): its context and version.
 */
package com.belrozo.videobox;

import android.content.Context;

public class VideoBoxApplication {

    private static Context sGlobalContext;

    public static Context getGlobalContext() {
        return sGlobalContext;
    }

    public static void setGlobalContext(Context context) {
        sGlobalContext = context;
    }

    /** The meeting SDK's version (this stand-in's). */
    public static String getVersion(Context context) {
        return "stand-in 1.0";
    }
}
