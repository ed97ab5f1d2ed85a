/*
 * Hosts the photo check fragment and gives it the launch extras as arguments, so the caller's
 * photo path reaches it. The launcher starts it for a result from a fragment.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricCheckPhotoFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricCheckPhotoActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        // The whole extras bundle becomes the arguments, so the fragment finds the path under the
        // same key the launcher used.
        val bundle = intent.extras

        val fragment = BiometricCheckPhotoFragment()
        fragment.arguments = bundle

        return fragment
    }

    companion object {
        @JvmStatic
        fun startActivityForResult(fragment: Fragment, photoPath: String, requestCode: Int) {
            val intent = Intent(fragment.activity, BiometricCheckPhotoActivity::class.java)
            intent.putExtra("FACE_BIO_PHOTO_PATH", photoPath)
            // The result goes back to the calling fragment's onActivityResult under this
            // requestCode.
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
