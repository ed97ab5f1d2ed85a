/*
 * Opens the group setting screen by hosting a fresh group setting fragment, and one static
 * launcher starts it without extras.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationGroupSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricAuthenticationGroupSettingActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        // A new instance is built on each call, and no reference is kept because this screen does
        // no key handling.
        return BiometricAuthenticationGroupSettingFragment()
    }

    companion object {

        @JvmStatic
        fun startSetupBiometricAuthenticationGroupSettingsActivity(context: Context) {
            val intent = Intent(context, BiometricAuthenticationGroupSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
