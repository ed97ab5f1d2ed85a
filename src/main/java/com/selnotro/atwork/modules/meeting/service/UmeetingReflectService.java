package com.selnotro.atwork.modules.meeting.service;

import android.content.Context;

/**
 * Reaches the meeting SDK by name, so the app runs without it: its version, "" when it is not there.
 */
public class UmeetingReflectService {

    private static final String MEETING_APPLICATION = "com.belrozo.videobox.VideoBoxApplication";

    public static String getVersion(Context context) {
        try {
            return String.valueOf(Class.forName(MEETING_APPLICATION).getMethod("getVersion", Context.class).invoke(null, context));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
