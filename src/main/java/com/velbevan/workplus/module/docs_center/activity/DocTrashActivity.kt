/*
 * Shows the document trash in a single DocTrashFragment. The caller's DocIntentParams are passed
 * through the intent extras to the fragment as its arguments.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.api.request.DocIntentParams
import com.prirator.ui.setting.DocTrashFragment

class DocTrashActivity : SingleFragmentActivity() {
    private var bundle: Bundle? = null

    companion object {
        fun startActivity(context: Activity, intentParams: DocIntentParams) {
            val intent = Intent(context, DocTrashActivity::class.java)
            intent.putExtra("INTENT_DOC_PARAMS", intentParams)
            // Started for a result with request code 10053, the same code DocShareListActivity
            // uses, so a caller that launches both cannot tell their results apart by request code
            // alone.
            context.startActivityForResult(intent, 10053)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        val fragment = DocTrashFragment()
        fragment.arguments = bundle
        return fragment
    }
}
