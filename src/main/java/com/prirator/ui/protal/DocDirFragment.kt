/*
 * Shows the contents of one document volume or directory as a sorted list, with a title bar, a
 * transfer icon with a red dot, a member button and a volume settings switcher. After the base
 * setup, initData reads the fragment arguments, builds docCommonReq and registers a
 * DocDirRepository in RepositoryManager. It then observes two DocDirVM streams: the listing, and
 * the current directory result whose acl decides which controls appear. The member and settings
 * screens return results that update the pin or the volume in onActivityResult. Two local
 * broadcasts are listened for until onDestroy, which also drops the repository entry.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.Volume
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocDirRepository
import com.prirator.repository.DocListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.utli.canInviteUser
import com.prirator.utli.canManagerUser
import com.prirator.utli.canVolumeSettings
import com.prirator.utli.startActivity
import com.prirator.utli.startActivityForResult
import com.prirator.viewmodel.DocDirVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * moveMode is passed to the base class. A value above 0 hides the transfer icon and the fab.
 * Values 1 to 3 filter the listing, 3 also removes the item being operated on, and only 0 shows
 * the setting header.
 */
class DocDirFragment(moveMode: Int) : DocsCenterPortalBaseFragment(null, moveMode) {

    private lateinit var myDocsVM: DocDirVM
    private lateinit var ivRedDot: ImageView
    private lateinit var ivTransfer: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var titleBar: View
    /**
     * Set only from the "INTENT_PARAMS" argument, so the member button and onActivityResult rely
     * on that argument having been supplied.
     */
    private lateinit var intentParams: DocIntentParams
    /**
     * When true, the volume settings switcher stays hidden even if the acl allows settings.
     */
    private var isDirPath = false
    /**
     * Either passed in the arguments or filled by a coroutine in initData. While it is null, taps
     * on the member button are ignored, and a settings result can replace it.
     */
    private var volume: Volume? = null
    /**
     * The setting header appears only when this is true and moveMode is 0.
     */
    private var showSettingHeader = true

    override fun getLayoutResId() = R.layout.fragment_doc_dir

    /**
     * Uses parentId when it is non-empty, else volumeId. For example, an empty parentId with
     * volumeId "v1" gives "v1". This is the same key initData registers the repository under, so
     * onDestroy removes the right entry.
     */
    override fun getTransferTag(): String {
        if (!docCommonReq.parentId.isNullOrEmpty()) return docCommonReq.parentId.orEmpty()
        return docCommonReq.volumeId.orEmpty()
    }

    override fun getTabId(): String {
        return "TAB_ID_DIR"
    }


    /**
     * initData writes into titleBar and tvTitle and calls requireView, so it needs the bound view.
     * Receivers are registered last, after the repository exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initListener()
        registerLocalReceiver()
    }

    override fun initView(view: View) {
        titleBar = view.findViewById(R.id.doc_dir_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)

        ivBack.setImageResource(R.mipmap.icon_back)

        fab = view.findViewById(R.id.fab_doc)

        fab?.setOnClickListener {
            onFabClick()
        }

        rvDocList = view.findViewById(R.id.rv_my_doc)

        // The shared right-hand slot is reused for the transfer icon, which is hidden in any move
        // mode.
        val rightCompatView = view.findViewById<View>(R.id.right_compat_view)
        rightCompatView.visibility = View.VISIBLE
        ivTransfer = rightCompatView.findViewById(R.id.iv_compat_right_icon)
        if (moveMode > 0) {
            ivTransfer.visibility = View.GONE
        }
        ivTransfer.setImageResource(R.mipmap.icon_docs_transfer)
        ivRedDot = rightCompatView.findViewById(R.id.view_red_dot)
      // The member view shows if the acl allows inviting or managing users, or if isRfchina is
      // false. The currentDocResult observer reapplies the same rule when a new result arrives.
      if((canInviteUser(currentDocResult.acl) || canManagerUser(currentDocResult.acl) || !CustomerHelper.isRfchina(activity))) {
          requireView().findViewById<TextView>(R.id.iv_assistant_member_num).visibility = View.VISIBLE
      }else{
          requireView().findViewById<TextView>(R.id.iv_assistant_member_num).visibility = View.GONE
      }
    }

    /**
     * Without an activity, nothing is registered. Both receivers are unregistered in onDestroy.
     */
    private fun registerLocalReceiver() {
        if(activity == null)return
        registerReceiver(
            redDotReceiver, IntentFilter("ACTION_REFRESH_TRANSFER_DOT")
        )
        registerReceiver(
            receiver, IntentFilter("RECEIVER_ACTION_REFRESH")
        )

    }

    private fun initData() {
        if (context == null) {
            return
        }
        // All loading and observing happens inside this block, so a fragment without arguments
        // shows an empty, unbound screen.
        arguments?.let {
            // The cast throws if the argument is missing or of another type. The optional boolean
            // flags below keep their defaults when absent.
            intentParams = it.get("INTENT_PARAMS") as DocIntentParams
            if (it.get("INTENT_DOC_DIR_SHOW_SET_HEADER") != null) {
                showSettingHeader = it.get("INTENT_DOC_DIR_SHOW_SET_HEADER") as Boolean
            }

            if (it.get("INTENT_DOC_IS_DIR_PATH") != null) {
                isDirPath = it.get("INTENT_DOC_IS_DIR_PATH") as Boolean
            }
            if (it.get("INTENT_IS_GLOBAL_SEARCH") != null) {
                isGlobalSearch = it.get("INTENT_IS_GLOBAL_SEARCH") as Boolean
            }
            if (it.get("INTENT_HIDE_TITLE_BAR") != null) {
                if (it.get("INTENT_HIDE_TITLE_BAR") as Boolean) {
                    titleBar.visibility = View.GONE
                }
            }
            // docCommonReq built here is shared by the transfer tag, the member button, the volume
            // lookup and the repository.
            makeDocCommonRequest(
                intentParams.volumeId,
                intentParams.volumeType,
                intentParams.ownerCode,
                intentParams.parentId,
                intentParams.collectionType,
                moveMode
            )
            setSelectedSendData()
            if (it.get("INTENT_VOLUME_PARAMS") != null) {
                volume = it.get("INTENT_VOLUME_PARAMS") as Volume
            } else {
                //放到协程
                lifecycleScope.launch(Dispatchers.Main) {
                    // The lookup runs on IO, and nine fields are copied into a new Volume on the
                    // main thread.
                    val volumeInfo = withContext(Dispatchers.IO) {
                        (RepositoryManager.getInstance()
                            .getRepository("CommonRepositoryTag") as CommonRepository)
                            .getCurrentVolumeInfo(docCommonReq)
                    }
                    volume = Volume().apply {
                        volumeId = volumeInfo.volumeId
                        volumeType = volumeInfo.volumeType
                        ownerCode = volumeInfo.ownerCode
                        shareable = volumeInfo.shareable
                        readonly = volumeInfo.readonly
                        name = volumeInfo.name
                        maxSize = volumeInfo.maxSize
                        totalSize = volumeInfo.totalSize
                        watermark = volumeInfo.watermark
                    }
                }

            }
            if (showSettingHeader) {
                if (moveMode == 0) {
                    requireView().findViewById<View>(R.id.view_setting_header).visibility = View.VISIBLE
                }
            }
            tvTitle.text =
                intentParams.displayName

            myDocsVM = ViewModelProvider(this).get(DocDirVM::class.java)

            repository =
                DocDirRepository(docCommonReq)

            // The key is parentId, or volumeId when parentId is empty. This matches
            // getTransferTag.
            RepositoryManager.getInstance().setRepository(
                if (TextUtils.isEmpty(intentParams.parentId)) intentParams.volumeId else intentParams.parentId,
                repository
            )
            myDocsVM.setRepository(repository as DocDirRepository)

            // Each emission updates the fab, filters the list for move modes, toggles the empty
            // state, then sorts and reverses the list before handing it to the adapter.
            myDocsVM.getDocDirList(adapter).observe(viewLifecycleOwner, Observer {


                if(!isSelectMode && moveMode == 0){
                    showFabView()
                }else{
                    fab?.hide()
                }
                // find removes only the first document whose showWithoutAddFile is false.
                if (moveMode in 1..3) {
                    it.data?.find { doc -> !doc.showWithoutAddFile }?.also { doc ->
                        it.data?.remove(doc)
                    }
                }
                // In mode 3, the item whose itemId matches docOpsParams is dropped, so it is not
                // offered as its own target.
                if (moveMode == 3) {
                    it.data?.find { doc -> doc.itemId == docOpsParams?.itemId }?.also { doc ->
                        it.data?.remove(doc)
                    }
                }
                if (it.data == null || ListUtil.isEmpty(it.data)) {
                    showNoDocs(true)
                } else {
                    showNoDocs(false)
                    // The ascending sort puts files (false) before directories. The reversal on
                    // the next step then puts directories first, newest first by time, or
                    // ascending by pinYin otherwise. For example, files a(time 1) and b(time 3)
                    // with directory d(time 2) sort to [a,b,d] and display as [d,b,a].
                    if (isSortByTime) {
                        it.data?.sortWith(compareBy<Doc>({ doc -> doc.docType == "directory" }, { doc -> doc.modifyTime }))
                    } else {
                        it.data?.sortWith(compareBy<Doc> { doc -> doc.docType == "directory" }.thenByDescending { doc -> doc.pinYin })
                    }
                    // docList holds the displayed order, and onActivityResult searches it to
                    // update an item's pin.
                    docList = it.data!!.reversed()
                    adapter?.selectMode = isSelectMode
                    adapter?.setNewData(docList)
                    // Passing true ends paging for this listing, which is loaded in one batch.
                    adapter?.loadMoreEnd(true)
                }
            })

            myDocsVM.currentDocResult.observe(viewLifecycleOwner, Observer {
                currentDocResult = it
                showFabView()
               requireView().findViewById<TextView>(R.id.iv_assistant_member_num).visibility = if((canInviteUser(currentDocResult.acl) || canManagerUser(currentDocResult.acl) || !CustomerHelper.isRfchina(activity))){
                    View.VISIBLE
                }else{
                    View.GONE
                }
                showMoveModeFunction(currentDocResult.acl)
                // The switcher opens the volume settings activity with the current volume and acl.
                // Its result returns under request code 111.
                if (canVolumeSettings(currentDocResult.acl) && !isDirPath) {
                    requireView().findViewById<ImageView>(R.id.tv_switcher_title).visibility = View.VISIBLE
                    if(canVolumeSettings(currentDocResult.acl)) {
                        requireView().findViewById<ImageView>(R.id.tv_switcher_title).setOnClickListener {
                            val intent = Intent()
                            intent.putExtra("INTENT_VOLUME_PARAMS", volume)
                            intent.putExtra("INTENT_VOLUME_ACL", currentDocResult.acl)
                            startActivityForResult(
                                this,
                                "com.velbevan.workplus.module.docs_center.activity.DocVolumeSettingActivity",
                                intent,
                                111
                            )
                        }
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.tv_switcher_title).visibility = View.GONE
                }

            })

        }
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
        // The member screen gets a CheckRole with isRoot true and itemId taken from parentId. It
        // is typed "CheckVolumeRole" at a volume root (empty parentId) and "CheckDocRole"
        // otherwise. The result comes back under request code 10060.
        requireView().findViewById<TextView>(R.id.iv_assistant_member_num).setOnClickListener {
            if(volume == null){
               return@setOnClickListener
            }
            val intent = Intent()
            val seatRole = CheckRole().apply {
                this.isRoot = true
                this.itemId = docCommonReq.parentId
                this.volumeId = docCommonReq.volumeId
                this.volumeType = docCommonReq.volumeType
                this.ownerCode = docCommonReq.ownerCode
                this.parentId = docCommonReq.parentId
                this.checkRoleType = if(docCommonReq.parentId.isNullOrEmpty()){
                    "CheckVolumeRole"
                }else{
                    "CheckDocRole"
                }
                this.acl = currentDocResult.acl
                this.role = currentDocResult.role
                this.pin = intentParams.pin
                this.displayName = intentParams.displayName
            }
            intent.putExtra("INTENT_CHECK_ROLE_PARAMS", seatRole)
            intent.putExtra("INTENT_SHOW_EXPAND", true)
            startActivityForResult(
                this,
                "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity",
                intent,
                10060
            )
        }
        // The transfer list is opened without expecting a result.
        ivTransfer.setOnClickListener {
            val intent = Intent()
            startActivity(
                context,
                "com.velbevan.workplus.module.docs_center.activity.DocTransferActivity",
                intent
            )
        }
    }

    override fun onOrganizationSwitched(orgCode: String) {

    }

    /**
     * The red dot follows the transfer notice flag stored in PersonalShareInfo.
     */
    private val redDotReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("ACTION_REFRESH_TRANSFER_DOT" == intent?.action) {
                ivRedDot.visibility = if (PersonalShareInfo.getInstance()
                        .getDocTransferNotice(context)
                ) View.VISIBLE else View.GONE
            }
        }
    }


    /**
     * A refresh broadcast reloads the listing through repositoryRefresh.
     */
    private val receiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action?.equals("RECEIVER_ACTION_REFRESH") == true) {
                    repositoryRefresh()
                }
            }

        }

    /**
     * Both receivers are unregistered before super.onDestroy.
     */
    override fun onDestroy() {

        unRegisterReceiver(redDotReceiver)
        unRegisterReceiver(receiver)


        super.onDestroy()
        // Removes the entry keyed by parentId, or by volumeId when parentId is empty.
        RepositoryManager.getInstance().removeRepository(getTransferTag())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // An OK result with no data finishes the host activity. Otherwise, volume is replaced by
        // the returned "INTENT_VOLUME_INFO".
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                activity?.finish()
            }
            volume = data?.getParcelableExtra("INTENT_VOLUME_INFO")
        }
        // A root result updates the pin in intentParams. Otherwise, the matching item in docList
        // gets the pin, and nothing changes if no itemId matches.
        if (requestCode == 10060 && data != null) {
            val returnData =
                data.getParcelableExtra<CheckRole>("INTENT_CHECK_ROLE_PARAMS")
            if (returnData != null) {
                if (returnData.isRoot) {
                    intentParams.pin = returnData.pin
                } else {
                    docList?.find { it.itemId == returnData.itemId }?.also {
                        it.pin = returnData.pin
                    }
                }
            }
        }
    }

    /**
     * The reload runs on the IO dispatcher and only when the repository is a DocListRepository.
     */
    private fun repositoryRefresh() {
        if (repository is DocListRepository) {
            lifecycleScope.launch(Dispatchers.IO) {
                (repository as DocListRepository).reloadData(
                    docCommonReq
                )
            }
        }
    }
}
