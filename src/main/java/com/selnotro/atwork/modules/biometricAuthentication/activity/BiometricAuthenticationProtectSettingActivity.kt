/*
 * Hosts the protect setting fragment and returns false from two base-class hooks. A plain static
 * launcher starts it with no extras.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationProtectSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricAuthenticationProtectSettingActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return BiometricAuthenticationProtectSettingFragment()
    }

    /**
     * Returning false opts this screen out of the base class's on-start interception, the same as
     * the settings screen does.
     */
    override fun shouldInterceptOnStart(): Boolean {
        return false
    }

    /**
     * Returning false means the base class does not request its biometric-setting check for this
     * screen.
     */
    override fun shouldCheckBioAuthSetting(): Boolean {
        return false
    }

    companion object {
        @JvmStatic
        fun startBiometricAuthenticationProtectActivity(context: Context) {
            val intent = Intent(context, BiometricAuthenticationProtectSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
