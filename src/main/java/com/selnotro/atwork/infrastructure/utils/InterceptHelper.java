package com.selnotro.atwork.infrastructure.utils;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;

/**
 * When the app's lock is due again after the user left it.
 */
public class InterceptHelper {

    /** A lock screen is showing. */
    public static boolean sIsLocking;
    /** When the lock was last passed (set by the lock screen). */
    public static long sLastUnlockTime;

    /** The lock's valid duration has run out since it was last passed. */
    public static boolean isTimeToLock() {
        return System.currentTimeMillis() - sLastUnlockTime >= PersonalShareInfo.getInstance().getBiometricAuthenticationDuration(BaseApplicationLike.baseContext);
    }
}
