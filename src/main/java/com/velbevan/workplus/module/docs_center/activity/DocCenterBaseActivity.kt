/*
 * Hosts the shared frame of the document center screens: a title bar with back, transfer-list and
 * more buttons, an organization switcher, and a tab bar over a view pager whose titles and pages
 * come from the subclass. onCreate binds the title views, runs the subclass hooks, fills the pager
 * and reads the current and local organizations, then listens for local broadcasts that toggle two
 * red dots. The selected org code and the unread count are shared state: the receiver and the
 * switcher dialog write them, and the more menu reads them when an item is picked.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.RFChinaAndroid.mOffice.R
import com.velbevan.db.service.repository.OrganizationRepository
import com.velbevan.workplus.ui.component.CustomViewPager
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.google.android.material.tabs.TabLayout
import com.prirator.SendDocsManager
import com.prirator.api.request.DocIntentParams
import com.prirator.repository.RepositoryManager
import com.prirator.ui.common.DocsFragmentPagerAdapter
import com.prirator.ui.inter.IDocOpsListener

abstract class DocCenterBaseActivity: AtworkBaseActivity(), IDocOpsListener {
    // 关闭
    private var ivBack: ImageView? = null
    // 传输列表
    internal var ivTransferList: ImageView? = null
    // 更多
    internal var ivMore: ImageView? = null
    internal var tvTitle: TextView? = null
    private var titleLayout: View? = null
    private var tvOrgTitleView: TextView? = null

    private var tabLayout: TabLayout? = null
    private var viewPager: CustomViewPager? = null

    private lateinit var ivTransferRedDoc: ImageView
    // more更多红点
    private lateinit var ivMoreRedDoc: ImageView
    // 当前选中的组织
    internal var currentSelectedOrgCode: String = ""
    // 个人&用户拥有的组织群列表
    internal var organizations: List<Organization> = mutableListOf()
    // 新消息条数
    internal var newMessageCount: Int = 0

    /**
     * Stays 0 unless other code sets it; above 1 the org subtitle is hidden once the current org
     * loads.
     */
    internal var moveMode: Int =0


    abstract fun getActivityLayout(): Int
    abstract fun initViews()
    /**
     * Runs only after a dialog pick, once currentSelectedOrgCode and the subtitle already hold the
     * new org.
     */
    abstract fun onOrgSwitch()
    abstract fun initFragments()
    /**
     * Titles pair with getFragmentList by index in the pager adapter, so both lists need the same
     * length and order.
     */
    abstract fun getTabTitleList(): ArrayList<String>
    /**
     * Read again for the offscreen page limit and in onActivityResult, so those reach whatever
     * list this returns at that moment.
     */
    abstract fun getFragmentList(): List<Fragment>
    abstract fun initListener()


    private val redDotReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // The transfer dot follows the flag kept in PersonalShareInfo, not any extra of the
            // intent.
            if(intent?.action == "ACTION_REFRESH_TRANSFER_DOT") {
                val myTransferNotice = PersonalShareInfo.getInstance().getDocTransferNotice(context)
                ivTransferRedDoc.visibility = if (myTransferNotice) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            if (intent?.action == "ACTION_REFRESH_MORE_DOT") {
                // A broadcast without the count extra reads as 0, which hides the dot, and also
                // clears the badge the more menu shows.
                newMessageCount = intent.getIntExtra("INTENT_REFRESH_MORE_RED_DOT_COUNT", 0)
                ivMoreRedDoc.visibility = if (newMessageCount != 0) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Order matters: views must exist before the subclass hooks use them, the fragment lists are
     * read by initCommonData, and the receiver is registered last, after the red-dot views are
     * bound. The pages are always the ones built here: a recreated screen restores no fragments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        setContentView(getActivityLayout())
        initTitleBarView()
        initViews()
        initFragments()
        initCommonData()
        initTitleBarListener()
        initListener()
        registerLocalReceiver()
    }

    private fun initTitleBarView() {
        tabLayout = findViewById(R.id.tl_docs)
        viewPager = findViewById(R.id.vp_docs)

        ivBack = findViewById(R.id.iv_back)
        ivTransferList = findViewById(R.id.iv_transfer_list)
        ivMore = findViewById(R.id.iv_docs_more)
        tvTitle = findViewById(R.id.tv_title)
        tvOrgTitleView = findViewById(R.id.tv_sub_title)
        ivBack?.setImageResource(R.mipmap.icon_back)
        titleLayout = findViewById(R.id.title_layout)
        ivTransferRedDoc = findViewById(R.id.view_red_dot)
        ivMoreRedDoc = findViewById(R.id.view_more_red_dot)


        if (moveMode > 1) {
        }
    }

    private fun initTitleBarListener() {
        // 关闭
        ivBack?.setOnClickListener {
            // Clears the pending documents in SendDocsManager before finishing, so the next entry
            // starts with none selected.
            SendDocsManager.getInstance().clear()
            AtworkUtil.hideInput(this)
            finish()
        }

        // 传输列表
        ivTransferList?.setOnClickListener {
            DocTransferActivity.startActivity(this)
        }
        // 更多
        ivMore?.setOnClickListener {
            val w6sPopUpView = W6sPopUpView(this)
            w6sPopUpView.addPopItem(-1, R.string.docs_my_share, 0)
            // The expiring item is the one that carries the unread count, read when the menu is
            // opened rather than when it was built.
            w6sPopUpView.addPopItem(-1, R.string.docs_expiring, 1, false, newMessageCount)
            w6sPopUpView.addPopItem(-1, R.string.docs_junk_file, 2)
            w6sPopUpView.addPopItem(-1, R.string.setting, 3)
            w6sPopUpView.setPopItemOnClickListener(object: W6sPopUpView.PopItemOnClickListener {
                override fun click(title: String, pos: Int) {
                    val docIntentParams =
                            DocIntentParams()
                    // Every branch builds params with the org that is selected when the item is
                    // clicked; the settings page gets no params.
                    docIntentParams.ownerCode = currentSelectedOrgCode
                    when(pos) {
                        0 -> {
                            // 我的分享
                            DocShareListActivity.startActivity(this@DocCenterBaseActivity, docIntentParams)
                        }
                        1 -> {
                            // 即将过期
                            DocExpiringActivity.startActivity(this@DocCenterBaseActivity, docIntentParams)
                        }
                        2 -> {
                            // 回收站
                            DocTrashActivity.startActivity(this@DocCenterBaseActivity, docIntentParams)
                        }
                        3 -> {
                            // 设置
                            DocSettingsActivity.startActivity(this@DocCenterBaseActivity)
                        }
                    }
                }
            })
            w6sPopUpView.pop(ivMore!!)
        }
        titleLayout?.setOnClickListener {
            // With zero or one organization there is nothing to switch to, so the tap is ignored.
            if (organizations.size <= 1) return@setOnClickListener
            val nameList = mutableListOf<String>()
            val indexList = mutableListOf<Int>()
            var colorIndex = 0

            organizations.forEachIndexed { index, org ->
                if (org.mOrgCode == currentSelectedOrgCode) {
                    // If no org matches the selected code, for example before the current-org
                    // callback, colorIndex stays 0 and the first name is highlighted.
                    colorIndex = index
                }
                nameList.add(org.getNameI18n(this))
                indexList.add(index)
            }

            val dialog = WorkplusBottomPopDialog()
            dialog.refreshData(nameList.toTypedArray())
            dialog.setItemTextColor(colorIndex, ContextCompat.getColor(this, R.color.blue_lock))
            dialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                override fun onDialogOnClick(text: String?) {
                    dialog.dismiss()
                    // The pick is matched by display name, and nameList was built in the same
                    // order as organizations, so its index picks the org; if two orgs share a
                    // name, the first one wins.
                    nameList.forEachIndexed { index, name ->
                        if(name == text) {
                            currentSelectedOrgCode = organizations[index].mOrgCode
                            tvOrgTitleView?.text = text
                            onOrgSwitch()
                            return
                        }
                    }
                }
            })
            dialog.show(supportFragmentManager, DocsCenterActivity::class.simpleName)
        }
    }

    override fun onSendDocMessage(message: ChatPostMessage) {
        // The intent is built with the application context but started from this activity, so the
        // transfer screen opens on top of the document center.
        val context = BaseApplicationLike.baseContext
        val action = TransferMessageControlAction()
        val list = ArrayList<ChatPostMessage>().apply {
            add(message)
        }
        // The message is wrapped in a one-item list because the action takes a list of messages to
        // forward.
        action.sendMessageList = list
        action.max = 100
        val intent =
            TransferMessageActivity.getIntent(context, action)
        startActivity(intent)
    }

    private fun initCommonData() {
        OrganizationManager.getInstance().getCurrentOrg(this, object : OrganizationManager.OnGetOrgListener {
            override fun success(organization: Organization) {
                tvOrgTitleView?.apply {
                    text = organization.mName
                    // The subtitle shows the org name and is made visible only when moveMode is 0
                    // or 1.
                    visibility = if (moveMode > 1) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
                currentSelectedOrgCode = organization.mOrgCode
            }
        })
        OrganizationManager.getInstance().getLocalOrganizations(this, object : OrganizationRepository.OnLocalOrganizationListener {
            override fun onLocalOrganizationCallback(localData: Array<out Any>?) {
                // Without local data the subtitle loses its compound drawables and organizations
                // stays empty, so the switcher never opens.
                if (localData == null) {
                    tvOrgTitleView?.setCompoundDrawables(null, null, null, null)
                    return
                }
                organizations = localData[0] as List<Organization>
                // One org leaves nothing to switch between, so the drawables on the subtitle are
                // removed just as when there is no data.
                if (organizations.size <= 1) {
                    tvOrgTitleView?.setCompoundDrawables(null, null, null, null)
                }
            }
        })

        // 初始化tab
        val tabTitleList = getTabTitleList()
        val fragmentList = getFragmentList()

        val adapter = DocsFragmentPagerAdapter(
                supportFragmentManager,
                tabTitleList,
                fragmentList
        )

        viewPager?.setCanScroll(false)
        // With three pages the limit is 2, so every page stays alive while another is shown; a
        // single page gives 0, which ViewPager raises to its minimum of 1.
        viewPager?.offscreenPageLimit = getFragmentList().size - 1
        viewPager?.adapter = adapter
        // Tabs are built from the adapter's pages and titles, so tabs and pages always line up.
        tabLayout?.setupWithViewPager(viewPager)
    }

    private fun registerLocalReceiver() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_REFRESH_TRANSFER_DOT")
        intentFilter.addAction("ACTION_REFRESH_MORE_DOT")
        // Both actions go to the same receiver, which tells them apart by action name; being a
        // local broadcast, only senders inside this app reach it.
        localBroadcastManager.registerReceiver(redDotReceiver, intentFilter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with this request code are forwarded to every page from getFragmentList; any
        // other code only reaches the base class.
        if (requestCode == 10053) {
            getFragmentList().forEach { it.onActivityResult(requestCode, resultCode, data) }
        }
    }

    /**
     * Unregisters the receiver registered in onCreate. Closing the document center itself (its
     * home) also clears the repositories its screens share.
     */
    override fun onDestroy() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.unregisterReceiver(redDotReceiver)
        if (this is DocsCenterActivity) RepositoryManager.getInstance().clear()
        super.onDestroy()
    }

}
