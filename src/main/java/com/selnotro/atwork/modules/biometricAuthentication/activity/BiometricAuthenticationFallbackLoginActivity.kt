/*
 * Shows the fallback login screen by hosting one fallback login fragment and passing the back key
 * to it. The activity keeps the fragment it creates so that onKeyDown can ask it how to handle
 * back. Two static launchers open the screen: one sends no extras, and the other adds a route
 * class extra.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent

import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationFallbackLoginFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

class BiometricAuthenticationFallbackLoginActivity : NoFilterSingleFragmentActivity() {

    /**
     * Only createFragment sets this, so it stays null until the base class asks for the fragment,
     * which is why onKeyDown null-checks it.
     */
    private var fallbackLoginFragment: BiometricAuthenticationFallbackLoginFragment? = null

    override fun createFragment(): BiometricAuthenticationFallbackLoginFragment {
        fallbackLoginFragment = BiometricAuthenticationFallbackLoginFragment()
        return fallbackLoginFragment!!
    }

    /**
     * Back returns the fragment's onBackPressed result as is, so the fragment decides whether the
     * press is consumed; other keys, or back before the fragment exists, go to the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            fallbackLoginFragment?.let {
                return it.onBackPressed()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {

        /**
         * Start up the fall back login page
         */
        @JvmStatic
        fun routeBiometricAuthenticationFallbackLogin(context: Context)  {
            val intent = Intent(context, BiometricAuthenticationFallbackLoginActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Start up the fall back login page
         */
        @JvmStatic
        fun routeBiometricAuthenticationFallbackLogin(context: Context, gestureCodeLockRouteClass: Class<*>?)  {
            val intent = Intent(context, BiometricAuthenticationFallbackLoginActivity::class.java)
            // A Class is Serializable, so this uses the Serializable overload under the key
            // "action_route_class"; a null class is stored as a null extra.
            intent.putExtra("action_route_class", gestureCodeLockRouteClass)
            context.startActivity(intent)
        }
    }
}
