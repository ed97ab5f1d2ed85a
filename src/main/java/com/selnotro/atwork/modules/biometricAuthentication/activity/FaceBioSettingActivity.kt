/*
 * Hosts FaceBioSettingFragment, passing it the launching intent's extras as its arguments,
 * including the INTENT_REQUEST_FACE_BIO_CONFIG flag. Results that come back to this activity are
 * also forwarded to the fragment by hand.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.biometricAuthentication.fragment.FaceBioSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class FaceBioSettingActivity : SingleFragmentActivity() {

    private lateinit var fragment: FaceBioSettingFragment

    override fun createFragment(): Fragment {
        fragment = FaceBioSettingFragment().apply {
            arguments = intent.extras
        }
        return fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Relies on createFragment having run first; otherwise the lateinit fragment throws here.
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun startFaceBioSettingActivity(context: Activity, requestBioSetAuth: Boolean = false) {
            Intent(context, FaceBioSettingActivity::class.java).also {
                it.putExtra(INTENT_REQUEST_FACE_BIO_CONFIG, requestBioSetAuth)
                // Started for a result from the calling activity, so that activity receives
                // REQUEST_OPEN_BIO_SETTING (1).
                context.startActivityForResult(it, REQUEST_OPEN_BIO_SETTING)
            }
        }
    }
}
