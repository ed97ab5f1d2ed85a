/*
 * Hosts a DocEditHistoryFragment, storing the launching intent's extras before super.onCreate so
 * that createFragment can pass them on as the fragment's arguments.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.share.DocEditHistoryFragment

class DocEditHistoryActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)

    }

    override fun createFragment(): Fragment {
        return DocEditHistoryFragment().apply {
            arguments = bundle
        }
    }
}
