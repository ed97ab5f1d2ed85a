/*
 * Shows a full-screen camera page whose fragment gets the launch intent's extras as its arguments.
 * The static launcher starts it for a result from a fragment and passes a mode int.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Intent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricCameraFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricCameraActivity : SingleFragmentActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun createFragment(): Fragment {
        val fragment = BiometricCameraFragment()
        // Through this forwarding the fragment receives the launcher's "mode" as an argument; if
        // the intent has no extras, the arguments stay null.
        fragment.arguments = intent.extras
        return fragment
    }

    override fun changeStatusBar() {
        // This passes false, while the fingerprint lock passes true.
        WorkplusStatusBarHelper.setCommonFullScreenStatusBar(this, false)
    }

    companion object {

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int, mode: Int) {
            val intent = Intent(fragment.activity, BiometricCameraActivity::class.java)

            //显示的模式
            intent.putExtra("mode", mode)
            // Because the fragment starts it, the result comes back to that fragment's
            // onActivityResult with this requestCode.
            fragment.startActivityForResult(intent, requestCode)
        }

    }
}
