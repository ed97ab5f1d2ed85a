/*
 * Hosts a FaceBioValidPasswordFragment with no arguments and forwards every activity result to it,
 * so the fragment sees results for requests it starts.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.biometricAuthentication.fragment.FaceBioValidPasswordFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class FaceBioValidPasswordActivity : SingleFragmentActivity() {

    private lateinit var fragment: FaceBioValidPasswordFragment

    override fun createFragment(): Fragment {
        fragment = FaceBioValidPasswordFragment()
        return fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Depends on createFragment having assigned the lateinit fragment before any result
        // arrives.
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        @JvmStatic
        fun startFaceBioSettingActivity(context: Activity) {
            Intent(context, FaceBioValidPasswordActivity::class.java).also {
                // Despite the method's name, this launches the password screen; the caller
                // receives its result under request code 32.
                context.startActivityForResult(it, 32)
            }
        }
    }
}
