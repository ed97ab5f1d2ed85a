package com.selnotro.atwork.modules.voip.utils;

/**
 * The state of voice and video calls. This build has no call engine, so no call is ever in progress.
 */
public class VoipHelper {

    public static boolean isHandlingVoipCall() {
        return false;
    }
}
