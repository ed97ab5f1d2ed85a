package com.selnotro.atwork.support;

import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter;

/**
 * The base of the app's screens that open only behind the app's checks when they start.
 */
public class AtworkBaseActivity extends BaseActivity {

    @Override
    protected void onStart() {
        super.onStart();
        if (shouldInterceptOnStart()) {
            BiometricAuthenticationRouter.INSTANCE.route(this);
        }
        if (shouldCheckBioAuthSetting()) {
            BiometricAuthenticationRouter.INSTANCE.checkBioAuthSetting(this);
        }
    }

    /** Whether the checks run when this screen starts. */
    protected boolean shouldInterceptOnStart() {
        return true;
    }

    /** Whether this screen asks the user to set up the biometric lock where the organization wants one. */
    protected boolean shouldCheckBioAuthSetting() {
        return true;
    }
}
