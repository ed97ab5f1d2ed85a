/*
 * Hosts DocAttrFragment and forwards the launching intent's extras as its arguments, capturing
 * them before the base class's onCreate runs.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.protal.DocAttrFragment

class DocAttrActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        return DocAttrFragment().apply {
            arguments = bundle
        }
    }
}
