/*
 * Hosts a VolumeSettingFragment with the intent extras as its arguments. It keeps a reference to
 * the fragment so that a back press can be passed on to it.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.setting.VolumeSettingFragment

class DocVolumeSettingActivity : SingleFragmentActivity() {
    private var bundle: Bundle? = null
    private lateinit var fragment: VolumeSettingFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        fragment = VolumeSettingFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun onBackPressed() {
        // The fragment is told about the back press first, and then the normal back handling runs.
        // This needs createFragment to have run already, or reading the lateinit fragment throws.
        fragment.onBackPress()
        super.onBackPressed()
    }
}
