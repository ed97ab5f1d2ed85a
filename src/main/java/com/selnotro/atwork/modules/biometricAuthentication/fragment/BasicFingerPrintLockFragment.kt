package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify

/**
 * A lock screen unlocked by a finger: a match ends the lock and runs the waiting route; too many wrong fingers
 * send the user to the password.
 */
abstract class BasicFingerPrintLockFragment : BackHandledFragment() {

    private var identify: FingerprintIdentify? = null

    fun startToAuth() {
        val activity = activity ?: return
        identify?.cancelIdentify()
        identify = FingerprintIdentify(activity).apply { init() }
        identify!!.startIdentify(BiometricAuthentication.MAX_FINGER_PRINT_FAIL_CONTINUOUS_COUNT, object : FingerprintIdentify.IdentifyListener {
            override fun onSucceed() {
                BaseActivity.triggerFinishChain(BiometricAuthentication.TAG_BIO_AUTH_ACTION, Activity.RESULT_OK)
                BiometricAuthenticationRouter.clear(System.currentTimeMillis())
                BiometricAuthenticationRouter.action(activity)
            }

            override fun onNotMatch(availableTimes: Int) {}

            override fun onFailed(isDeviceLocked: Boolean) {
                BiometricAuthenticationFallbackLoginActivity.routeBiometricAuthenticationFallbackLogin(activity)
            }
        })
    }

    override fun onStop() {
        identify?.cancelIdentify()
        super.onStop()
    }
}
