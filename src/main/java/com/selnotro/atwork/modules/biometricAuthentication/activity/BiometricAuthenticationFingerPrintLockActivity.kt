/*
 * Shows a full-screen fingerprint lock page that hosts one lock fragment. onCreate gives the
 * activity a finish-chain tag after the base setup. createFragment stores the fragment so that
 * onKeyDown can send back presses to it, and changeStatusBar applies the full-screen style. A
 * single static launcher opens the page with no extras.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationFingerPrintLockFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

class BiometricAuthenticationFingerPrintLockActivity : NoFilterSingleFragmentActivity() {

    /**
     * This is assigned in createFragment and is null before that, so onKeyDown reaches it only
     * through a null check.
     */
    private var biometricAuthenticationFingerPrintLockFragment: BiometricAuthenticationFingerPrintLockFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The literal names the chain, so any code that refers to this chain must use exactly the
        // same string.
        setFinishChainTag("TAG_BIO_AUTH_ACTION")
    }
    override fun createFragment(): Fragment {
        biometricAuthenticationFingerPrintLockFragment = BiometricAuthenticationFingerPrintLockFragment()
        return biometricAuthenticationFingerPrintLockFragment!!
    }

    override fun changeStatusBar() {
        // This passes true, while the camera screen passes false to the same helper.
        WorkplusStatusBarHelper.setCommonFullScreenStatusBar(this, true)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // When the fragment exists, its onBackPressed result decides whether back is consumed,
            // and super never sees the key; otherwise default handling runs.
            biometricAuthenticationFingerPrintLockFragment?.let {
                return it.onBackPressed()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {

        /**
         * Start up the finger print lock page
         */
        @JvmStatic
        fun routeBiometricAuthenticationFingerPrintLock(context: Context)  {
            val intent = Intent(context, BiometricAuthenticationFingerPrintLockActivity::class.java)
            // No FLAG_ACTIVITY_NEW_TASK is set, so callers should pass an Activity context.
            context.startActivity(intent)
        }
    }
}
