/*
 * Shows the document search fragment, passing it the launching intent's extras unchanged as its
 * arguments after capturing them in onCreate before the superclass runs.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.protal.DocSearchFragment

class DocSearchActivity : SingleFragmentActivity() {

    /**
     * Assigned when createFragment builds the fragment; being lateinit, it throws if read before
     * then.
     */
    private lateinit var fragment: DocSearchFragment

    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.also {
            bundle = it.extras
        }
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        return DocSearchFragment().also {
            fragment = it
            it.arguments = bundle
        }
    }
}
