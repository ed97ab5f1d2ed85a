package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.setting.DocSettingsFragment

/** Hosts the document center's settings page. */
class DocSettingsActivity : SingleFragmentActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, DocSettingsActivity::class.java))
        }
    }

    override fun createFragment(): Fragment = DocSettingsFragment()
}
