/*
 * Shows the document share list in a single DocShareListFragment. The caller's DocIntentParams
 * travel as the intent extras and become the fragment's arguments.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.api.request.DocIntentParams
import com.prirator.ui.setting.DocShareListFragment

class DocShareListActivity : SingleFragmentActivity() {
    private var bundle: Bundle? = null

    companion object {
        fun startActivity(context: Activity, intentParams: DocIntentParams) {
            val intent = Intent(context, DocShareListActivity::class.java)
            intent.putExtra("INTENT_DOC_PARAMS", intentParams)
            // The screen is started for a result, so the calling activity gets its outcome in
            // onActivityResult under request code 10053. That call needs an Activity, which is why
            // the starter takes an Activity instead of a Context.
            context.startActivityForResult(intent, 10053)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are captured before super.onCreate so that createFragment can use them if the
        // base class calls it from there.
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        val fragment = DocShareListFragment()
        fragment.arguments = bundle
        return fragment
    }
}
