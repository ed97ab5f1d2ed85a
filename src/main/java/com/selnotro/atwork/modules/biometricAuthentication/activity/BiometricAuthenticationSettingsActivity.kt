/*
 * Hosts the biometric settings fragment, and it turns off the same two base-class hooks as the
 * protect screen. Its launcher always writes an int mode extra that records the entry path.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationSettingsFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricAuthenticationSettingsActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return BiometricAuthenticationSettingsFragment()
    }

    override fun shouldInterceptOnStart(): Boolean {
        return false
    }

    override fun shouldCheckBioAuthSetting(): Boolean {
        return false
    }

    companion object {

        /**
         * Readers of the mode should use this constant, not the literal, so the key cannot drift.
         */
        const val INTENT_DATA_MODE = "INTENT_DATA_MODE"

        /**
         * The modes are the plain ints 0, 1 and 2; the launcher does not check them, so any int
         * gets through.
         */
        const val MODE_COMMON = 0
        const val MODE_FROM_DOMAIN_SETTING_CHECK = 1
        const val MODE_FROM_APP_PROTECTED_CHECK = 2

        @JvmStatic
        @JvmOverloads
        fun startSetupBiometricAuthenticationSettingsActivity(context: Context, mode: Int = MODE_COMMON) {
            val intent = Intent(context, BiometricAuthenticationSettingsActivity::class.java)
            intent.putExtra(INTENT_DATA_MODE, mode)
            context.startActivity(intent)
        }
    }
}
