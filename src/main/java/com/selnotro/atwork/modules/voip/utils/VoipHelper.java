package com.selnotro.atwork.modules.voip.utils;

import com.selnotro.atwork.modules.voip.activity.CallActivity;

/**
 * Whether a call is under way (other sound and camera use waits for it).
 */
public class VoipHelper {

    public static boolean isHandlingVoipCall() {
        return CallActivity.sIsOpening;
    }

    public static boolean isHandingVideoVoipCall() {
        return CallActivity.sIsOpening;
    }
}
