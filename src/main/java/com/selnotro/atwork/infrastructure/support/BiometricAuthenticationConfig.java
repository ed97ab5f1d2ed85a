package com.selnotro.atwork.infrastructure.support;

/**
 * How the app shows the biometric lock: the lock icon on protected apps, and whether only the stronger of
 * fingerprint and gesture code may be on at once.
 */
public class BiometricAuthenticationConfig {

    public boolean bioAuthProtectedIconNeedInAppView = true;

    public boolean bioAuthLockEnableJustHighPriority = false;

    public boolean getBioAuthLockEnableJustHighPriority() {
        return bioAuthLockEnableJustHighPriority;
    }
}
