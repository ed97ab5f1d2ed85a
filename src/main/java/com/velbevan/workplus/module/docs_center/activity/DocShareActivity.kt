package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.model.Doc
import com.prirator.ui.share.DocShareFragment

/**
 * 自由流转分享页
 *
 * */
class DocShareActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null

    companion object {
        /**
         * The intent built here carries only the doc, so the share page uses the default volume info.
         */
        fun startActivity(context: Context, doc: Doc) {
            val intent = Intent(context, DocShareActivity::class.java)
            intent.putExtra("INTENT_DOC_PARAMS", doc)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.also {
            bundle = it.extras
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The fragment's arguments are the raw launch extras.
     */
    override fun createFragment(): Fragment {
        return DocShareFragment().also {
            it.arguments = bundle
        }
    }

}
