/*
 * Shows the print fragment and hands it the launching intent's extras unchanged as its arguments,
 * capturing them in onCreate before the superclass runs; a launch without extras gives the
 * fragment null arguments.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.print.DocPrintFragment

class DocPrintActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.also {
            bundle = it.extras
        }
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        return DocPrintFragment().also {
            it.arguments = bundle
        }
    }
}
