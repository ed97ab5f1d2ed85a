/*
 * Hosts the role views fragment, passing it the launch extras as arguments and keeping a reference
 * to it so that back presses reach the fragment.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.assistant.DocRoleViewsFragment

class DocRoleViewsActivity : SingleFragmentActivity() {

    private lateinit var docRoleViewsFragment: DocRoleViewsFragment

    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.also {
            bundle = it.extras
        }
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        return DocRoleViewsFragment().also { docRoleViewsFragment = it }.apply {
            arguments = bundle
        }
    }

    /**
     * The fragment is told about the back press first, and the default back handling always
     * follows; this relies on createFragment having run, since the reference is lateinit.
     */
    override fun onBackPressed() {
        docRoleViewsFragment.onBackPress()
        super.onBackPressed()
    }
}
