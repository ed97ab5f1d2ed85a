/*
 * Hosts DocAddMemberFragment, passing the launching intent's extras to it as arguments, and clears
 * the shared selected-contact list when the user backs out.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.assistant.DocAddMemberFragment

class DocAddMemberActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null
    private lateinit var fragment: DocAddMemberFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so the bundle is already set if the base class
        // creates the fragment during that call.
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        fragment = DocAddMemberFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun onBackPressed() {
        SelectedContactList.clear()
        super.onBackPressed()
    }
}
