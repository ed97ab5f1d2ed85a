/*
 * Shows the document transfer list as three tabs: uploading, downloading and done. Each tab is a
 * fragment in a ViewPager that is linked to a TabLayout. onCreate builds the views, then the
 * pages, then the back button listener. It then clears the personal transfer notice and sends a
 * local broadcast so anything registered for ACTION_REFRESH_TRANSFER_DOT can refresh.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.support.AtworkBaseActivity
import com.google.android.material.tabs.TabLayout
import com.prirator.ui.common.DocsFragmentPagerAdapter
import com.prirator.ui.transfer.DocDownloadingFragment
import com.prirator.ui.transfer.DocTransferDoneFragment
import com.prirator.ui.transfer.DocUploadingFragment

class DocTransferActivity: AtworkBaseActivity() {

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, DocTransferActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private val titleList = ArrayList<String>()
    private val fragmentList = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_docs_transfer)
        // Order matters here: initListener uses ivBack, which is assigned only in initView, so
        // calling it first would throw on the uninitialized lateinit.
        initView()
        initDatas()
        initListener()

        // Clears the stored transfer notice for this user, then notifies in-process receivers of
        // ACTION_REFRESH_TRANSFER_DOT through LocalBroadcastManager, so the broadcast never leaves
        // this app.
        PersonalShareInfo.getInstance().setDocTransferNotice(this, false)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
    }

    private fun initView() {
        ivBack = findViewById(R.id.title_bar_common_back)
        ivBack.setImageResource(R.mipmap.icon_back)
        tvTitle = findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(com.prirator.R.string.docs_transfer_list)
    }

    private fun initDatas() {
        val titleArray: Array<String> = resources.getStringArray(com.prirator.R.array.doc_transfer_title)
        // Titles come from a resource array and go to the adapter next to fragmentList. Keep the
        // array and the three fragments below in the same order when adding or moving a tab.
        titleList.addAll(titleArray)

        fragmentList.add(DocUploadingFragment())
        fragmentList.add(DocDownloadingFragment())
        fragmentList.add(DocTransferDoneFragment())
        val pagerAdapter = DocsFragmentPagerAdapter(supportFragmentManager, titleList, fragmentList)
        // With three pages the limit is 3 - 1 = 2, so from any tab the other two stay loaded and
        // switching tabs does not rebuild a page.
        findViewById<ViewPager>(R.id.vp_doc_transfer).offscreenPageLimit = fragmentList.size -1
        findViewById<ViewPager>(R.id.vp_doc_transfer).adapter = pagerAdapter
        // setupWithViewPager is called after the adapter is set, so the tabs take their titles
        // from that adapter.
        findViewById<TabLayout>(R.id.tl_transfer).setupWithViewPager(findViewById<ViewPager>(R.id.vp_doc_transfer))
    }


    private fun initListener() {
        // The back icon only closes this screen; it returns no result.
        ivBack.setOnClickListener {
            finish()
        }
    }
}
