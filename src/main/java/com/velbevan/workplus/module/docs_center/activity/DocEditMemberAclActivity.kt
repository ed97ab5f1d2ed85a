/*
 * Hosts a DocEditMemberAclFragment with the launching intent's extras as its arguments, keeping
 * the extras before super.onCreate so they are ready when createFragment runs. The fragment
 * reference is set only in createFragment, and the back press keeps the base behaviour.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.assistant.DocEditMemberAclFragment

class DocEditMemberAclActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null
    private lateinit var fragment: DocEditMemberAclFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)

    }

    override fun createFragment(): Fragment {
        fragment = DocEditMemberAclFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun onBackPressed() {
        super.onBackPressed();
    }
}
