package com.velbevan.workplus.module.docs_center.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.protal.RecentDocsFragment

/** Hosts the full list of recently used documents. */
class DocRecentUseActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = RecentDocsFragment(0)
}
