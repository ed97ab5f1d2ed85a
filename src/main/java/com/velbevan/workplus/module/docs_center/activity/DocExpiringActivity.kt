/*
 * Hosts a DocExpiringFragment with the launching intent's extras as its arguments, stored before
 * super.onCreate. The companion's launcher puts the given parameters under one extra key and
 * starts the screen for a result.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.api.request.DocIntentParams
import com.prirator.ui.setting.DocExpiringFragment

class DocExpiringActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        bundle = intent.extras
        super.onCreate(savedInstanceState)

    }

    override fun createFragment(): Fragment {
        return DocExpiringFragment().apply {
            arguments = bundle
        }
    }

    companion object {
        fun startActivity(context: Activity, intentParams: DocIntentParams) {
            val intent = Intent(context, DocExpiringActivity::class.java)
            intent.putExtra("INTENT_DOC_PARAMS", intentParams)
            // Because the screen is started for a result, the calling Activity gets the outcome in
            // its onActivityResult under request code 10053; this is why the launcher needs an
            // Activity rather than a plain Context.
            context.startActivityForResult(intent, 10053)
        }
    }
}
