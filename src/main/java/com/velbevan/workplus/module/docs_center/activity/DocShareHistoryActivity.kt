/*
 * Opens a screen showing the share history of one document. The starter converts the Doc into
 * intent parameters, onCreate keeps the intent extras, and createFragment hands them to a
 * DocShareHistoryFragment as its arguments.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.model.Doc
import com.prirator.ui.share.DocShareHistoryFragment

class DocShareHistoryActivity : SingleFragmentActivity() {
    private var bundle: Bundle? = null

    companion object {
        fun startActivity(context: Context, doc: Doc) {
            val intent = Intent(context, DocShareHistoryActivity::class.java)
            // The key and the converted parameters put here arrive at the fragment unchanged,
            // because the whole extras bundle becomes its arguments.
            intent.putExtra("INTENT_DOC_PARAMS", doc.convertDocParams())
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so they are already held if the base class
        // builds the fragment during its own onCreate; otherwise the fragment would get null
        // arguments.
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        val fragment = DocShareHistoryFragment()
        fragment.arguments = bundle
        return fragment
    }
}
