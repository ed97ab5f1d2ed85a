/*
 * Shows the roles fragment with the launching intent's extras, captured in onCreate before the
 * superclass runs, passed unchanged as its arguments; with no extras the arguments are null.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.assistant.DocRolesFragment

class DocRolesActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.also {
            bundle = it.extras
        }
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        return DocRolesFragment().also {
            it.arguments = bundle
        }
    }
}
