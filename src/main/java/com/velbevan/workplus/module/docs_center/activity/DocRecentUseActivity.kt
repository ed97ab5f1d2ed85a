package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.protal.RecentDocsFragment

/** Hosts the full list of recently used documents. */
class DocRecentUseActivity : SingleFragmentActivity() {

    /** A turned screen builds its fragment anew rather than restoring one it can't make. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    override fun createFragment(): Fragment = RecentDocsFragment(0)
}
