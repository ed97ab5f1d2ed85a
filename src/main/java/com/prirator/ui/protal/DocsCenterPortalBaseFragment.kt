/*
 * Provides the shared behaviour of the document-center tab fragments. It binds the common views,
 * keeps one DocCommonReq that scopes remote calls, and sends user actions (floating-button menu,
 * sort, filter, select, search, item taps) to the repository registered for the current tab.
 * onViewCreated runs in a fixed order: initCommonView, the subclass's initView, argument parsing,
 * adapter setup, then listener wiring. A non-zero moveMode turns the list into a picker for
 * saving, copying, moving or sending, and hides the normal toolbar. Results of launched screens
 * return through onActivityResult, which either uploads picked files or reloads the list.
 */
package com.prirator.ui.protal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.item.BaseContactItemLoadMoreView
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.api.sdk.dropbox.requestJson.DropboxRequestJson
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.SendDocsManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocItemParams
import com.prirator.api.resp.DocRoleResp
import com.prirator.api.resp.DocsResult
import com.prirator.data.DocDaoManager
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import com.prirator.repository.BaseRepository
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocListRepository
import com.prirator.repository.MyDocsRepository
import com.prirator.repository.RepositoryManager
import com.prirator.repository.UploadingTransferRepository
import com.prirator.repository.VolumeCompatRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.ui.inter.IDocsFunctionListener
import com.prirator.utli.canCopyItem
import com.prirator.utli.canCreateDir
import com.prirator.utli.canDownload
import com.prirator.utli.canEditItem
import com.prirator.utli.canForwardItem
import com.prirator.utli.canInviteUser
import com.prirator.utli.canItemEntry
import com.prirator.utli.canManagerUser
import com.prirator.utli.canMoveItem
import com.prirator.utli.canShareItem
import com.prirator.utli.canTrashItem
import com.prirator.utli.canUpload
import com.prirator.utli.canViewItem
import com.prirator.utli.checkInputName
import com.prirator.utli.isSupportPreviewOnline
import com.prirator.utli.showDeleteDocDialog
import com.prirator.utli.startActivityForResult
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * fab is supplied from outside. Its click listener is re-set each time this fragment becomes
 * visible, so the fragment made visible last owns the click. For moveMode, 0 means normal
 * browsing; 1, 2 and 3 show the save, copy and move buttons when the folder acl allows upload; 4
 * shows the send layout.
 */
abstract class DocsCenterPortalBaseFragment(protected var fab: FloatingActionButton?, open var moveMode: Int) :
    DocsCenterBaseFragment(),
    IDocsFunctionListener, IDocItemFunctionListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Read from the fragment arguments and passed on unchanged to the child directory screen in
     * showDocDir.
     */
    internal var docOpsParams: DocIntentParams? = null

    /**
     * The item click listener indexes this list by adapter position, so it must stay in the same
     * order as the adapter's data.
     */
    internal var docList: List<Doc> = ArrayList()
    /**
     * Files returned by the file picker are held here so the upload can still run after the
     * mobile-network warning dialog is confirmed.
     */
    internal var selectedFileData: ArrayList<FileData> = ArrayList()
    internal var adapter: CommonDocsAdapter? = null
    /**
     * Index into docs_filter_pop_array that is highlighted the next time the filter popup opens. 0
     * means no filter; for example, picking the image entry sets it to 2.
     */
    private var filterIndex: Int = 0

    // flag
    internal var isSelectMode = false
    /**
     * Starts true. sortByTime stores its argument here and onSortModeChange then inverts it, so
     * the net value is the opposite of the argument passed to sortByTime.
     */
    internal var isSortByTime = true
    /**
     * Passed to the search screen as INTENT_IS_GLOBAL_SEARCH. showDocDir always sends false to
     * child directories.
     */
    internal var isGlobalSearch = true

    internal var page = 0
    /**
     * A single mutable request shared by many paths. newFolder, newShareSpace and
     * onFilterModeClick write fields into it (isDir, ops, params, fileType), and those values
     * remain for later reloads and load-more calls that reuse it.
     */
    internal lateinit var docCommonReq: DocCommonReq
    /**
     * lateinit with no initialization check, so a subclass must assign it before any select, sort,
     * filter, load-more or activity-result path runs. Most of those paths act only when it is a
     * DocListRepository.
     */
    internal lateinit var repository: BaseRepository

    // data
    internal var chatPostMessage: ChatPostMessage? = null
    internal val daoManager: DocDaoManager = DocDaoManager.getInstance()
    internal val executors: DocExecutors = DocExecutors.getInstance()

    // view
    internal var tvSelectedSize //已选大小
            : TextView? = null
    internal var tvSend //发送按钮
            : TextView? = null
    internal var tvDeleteItem //删除按钮文字
            : TextView? = null
    internal var tvNoDocs //空视图
            : TextView? = null
    internal var ivSearch //搜索按钮
            : ImageView? = null

    internal var rvDocList: RecyclerView? = null// 列表视图
    internal var viewDeleteItem //删除按钮
            : View? = null
    internal var viewMoveItem //移动按钮
            : View? = null
    internal var viewCopyItem //复制按钮
            : View? = null
    internal var viewSaveItem: View? = null //保存按钮
    internal var viewNewFolder //新建文件夹按钮
            : View? = null
    internal var viewSendLayout //发送布局视图
            : View? = null
    internal var viewFunctionLayout //排序布局视图
            : View? = null
    internal var viewSwitchLayout: View? = null //切换布局视图
    internal var viewMoreFunction //批量操作布局视图
            : View? = null

    /**
     * Builds the shared request from these values. It uses the moveMode argument, not this
     * fragment's property, and leaves itemId unset. The floating-button, filter and search paths
     * check isInitialized first and return without doing anything until this has been called.
     */
    fun makeDocCommonRequest(
        volumeId: String,
        volumeType: String,
        ownerCode: String,
        parentId: String,
        collectionType: String,
        moveMode: Int
    ) {
        docCommonReq =
            DocCommonReq.Builder(activity)
                .volumeId(volumeId)
                .volumeType(volumeType)
                .ownerCode(ownerCode)
                .parentId(parentId)
                .moveMode(moveMode)
                .collectionType(collectionType)
                .build()
    }

    abstract fun initView(view: View)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initCommonView runs before initView, so the views bound there are already set when the
        // subclass's initView runs. rvDocList is not bound here, so initView must set it before
        // the adapter is attached below.
        initCommonView(view)
        initView(view)
        // init data
        if (arguments != null && arguments!!["INTENT_DOC_SAVE_MESSAGE"] != null) {
            chatPostMessage = arguments!!["INTENT_DOC_SAVE_MESSAGE"] as ChatPostMessage
        }
        if (arguments != null && arguments!!["INTENT_DOC_OPS_PARAMS"] != null) {
            docOpsParams = arguments!!["INTENT_DOC_OPS_PARAMS"] as DocIntentParams
        }
        // The fragment itself is the adapter's listener, so callbacks such as onDocItemMoreClick
        // arrive here. The adapter's item params carry this fragment's moveMode.
        adapter = CommonDocsAdapter(
            listener = this,
            docItemParams = DocItemParams.Builder().moveMode(moveMode).build()
        )
        rvDocList?.adapter = adapter
        // The recent tab gets no load-more footer or listener, so onLoadMoreRequested is never
        // triggered for it.
        if (getTabId() != "TAB_ID_RECENT") {
            adapter?.setLoadMoreView(BaseContactItemLoadMoreView())
            adapter?.setOnLoadMoreListener(this, rvDocList)
            adapter?.loadMoreShow()
        }
        // Uses whatever currentDocResult holds at this moment, which is a freshly constructed
        // DocsResult.Result unless a subclass has already replaced it. The method can be called
        // again once the real folder acl is known.
        showMoveModeFunction(currentDocResult.acl)
        initListener()
        initFunctionListener()
    }


    override fun onResume() {
        super.onResume()
        // The selected size is read from the SendDocsManager singleton rather than kept locally.
        // Reading it again on resume reflects changes made while this fragment was paused.
        tvSelectedSize?.text = getString(
            R.string.doc_already_select,
            FileUtil.formatFromSize(SendDocsManager.getInstance().getSelectDocsSize())
        )
    }

    /**
     * Compared against "TAB_ID_RECENT", "TAB_ID_RECENT_AND_FAVORITE" and
     * "TAB_ID_SHARE_SPACE_AND_RELATIVE" to choose the tab-specific paths below.
     */
    abstract fun getTabId(): String
    /**
     * Stamped onto every DocTransfer built by uploadFilesToDocCenter.
     */
    abstract fun getTransferTag(): String

    internal fun showFabView() {
        // The catch also absorbs exceptions from getFabDatas, such as an uninitialized
        // docCommonReq or a detached fragment. In that case the button keeps its previous
        // visibility.
        try {
            if (ListUtil.isEmpty(getFabDatas())) {
                fab?.hide()
            } else {
                fab?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Most action views are looked up inside view_more_function. If that container is missing,
     * they all stay null and the safe calls elsewhere simply do nothing.
     */
    private fun initCommonView(view: View) {
        viewMoreFunction = view.findViewById(R.id.view_more_function)
        viewDeleteItem = viewMoreFunction?.findViewById(R.id.tv_delete)
        viewMoveItem = viewMoreFunction?.findViewById(R.id.tv_move)
        viewCopyItem = viewMoreFunction?.findViewById(R.id.tv_copy)
        viewSaveItem = viewMoreFunction?.findViewById(R.id.tv_save)
        viewNewFolder = viewMoreFunction?.findViewById(R.id.tv_new_folder)
        viewSendLayout = viewMoreFunction?.findViewById(R.id.select_doc_send_layout)
        tvSelectedSize = viewMoreFunction?.findViewById(R.id.doc_selected_size)
        tvSelectedSize?.text = getString(
            R.string.doc_already_select,
            FileUtil.formatFromSize(SendDocsManager.getInstance().getSelectDocsSize())
        )
        tvSend = viewMoreFunction?.findViewById(R.id.btn_send_docs)
        tvDeleteItem = viewDeleteItem?.findViewById(R.id.tv_delete_label)
        tvNoDocs = view.findViewById(R.id.tv_no_docs)
        viewFunctionLayout = view.findViewById(R.id.view_doc_sort)
        viewSwitchLayout = view.findViewById(R.id.view_switch_layout)
        ivSearch = view.findViewById(R.id.iv_search)
    }

    /**
     * Has no effect in browsing mode. Example: moveMode 2 in a folder whose acl allows upload
     * shows only the copy button, plus new folder if canCreateDir passes. Delete, sort and layout
     * switching are hidden in every picker mode.
     */
    internal fun showMoveModeFunction(acl: Int) {
        if (moveMode == 0) {
            return
        }
        viewMoreFunction?.visibility = View.VISIBLE
        viewDeleteItem?.visibility = View.GONE
        viewFunctionLayout?.visibility = View.GONE
        viewSwitchLayout?.visibility = View.GONE
        viewNewFolder?.visibility = if (canCreateDir(acl)) View.VISIBLE else View.GONE
        viewSaveItem?.visibility =
            if (canUpload(acl) && moveMode == 1) View.VISIBLE else View.GONE
        viewCopyItem?.visibility =
            if (canUpload(acl) && moveMode == 2) View.VISIBLE else View.GONE
        viewMoveItem?.visibility =
            if (canUpload(acl) && moveMode == 3) View.VISIBLE else View.GONE

        // Send mode shows the send bar instead and hides doc_ops_layout. view!! means this must
        // run only while the fragment has a view.
        if (moveMode == 4) {
            viewSendLayout?.visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.doc_ops_layout)?.visibility = View.GONE
        }
    }

    /**
     * While in select mode the button stays hidden. Otherwise its visibility follows getFabDatas.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (!isSelectMode) {
                showFabView()
            } else {
                fab?.hide()
            }
            fab?.setOnClickListener {
                onFabClick()
            }
        }
    }

    /**
     * Starts from the docs_fab_1 labels and removes the entries the user may not use. Removal
     * matches label text, so the array entries must equal the corresponding strings. On the two
     * combined tabs, it first copies MyDocsRepository's current result into currentDocResult as a
     * side effect, so the acl checks here and later ones such as showNoDocs use that result.
     */
    internal fun getFabDatas(): ArrayList<String> {
        val data: ArrayList<String> = ArrayList()
        val stringArray: Array<String> = resources.getStringArray(R.array.docs_fab_1)
        data.addAll(stringArray)
        if (getTabId() == "TAB_ID_RECENT_AND_FAVORITE" || getTabId() == "TAB_ID_SHARE_SPACE_AND_RELATIVE") {
            val repository = RepositoryManager.getInstance()
                .getRepository("MyDocsRepositoryTag")
            if (repository != null && (repository as MyDocsRepository).currentDocResult
                    .value != null
            ) {
                currentDocResult = repository.currentDocResult.value!!
            }
        }
        // The new-folder entry needs create-dir permission and is never offered on the share-space
        // tab.
        if (!canCreateDir(currentDocResult.acl) || "TAB_ID_SHARE_SPACE_AND_RELATIVE" == getTabId()) {
            //新建文件夹
            data.remove(getString(R.string.docs_new_folder))
        }
        // The share-space entry survives only if all three hold: customer volumes are enabled for
        // ownerCode, the request is at root (parentId empty), and this is the share-space tab.
        // Example: the same tab opened inside a folder removes it.
        if (!PersonalShareInfo.getInstance()
                .getDocCustomerVolumeEnable(context!!, docCommonReq.ownerCode) ||
            !TextUtils.isEmpty(docCommonReq.parentId) || "TAB_ID_SHARE_SPACE_AND_RELATIVE" != getTabId()
        ) {
            //新建独立共享空间
            data.remove(getString(R.string.docs_new_share_space))
        }
        // The upload entry needs upload permission and is likewise never offered on the
        // share-space tab.
        if (!canUpload(currentDocResult.acl) || "TAB_ID_SHARE_SPACE_AND_RELATIVE" == getTabId()) {
            //上传文件
            data.remove(getString(R.string.docs_upload_file))
        }
        return data
    }
    internal var currentDocResult: DocsResult.Result = DocsResult.Result()

    @SuppressLint("WrongConstant")
    override fun onFabClick() {
        // Returns before touching getFabDatas, which reads docCommonReq.ownerCode.
        if (!::docCommonReq.isInitialized) return
        val dialog = WorkplusBottomPopDialog()
        // An empty list means no permitted action, which is reported as a no-auth toast rather
        // than an empty dialog.
        if (getFabDatas().isEmpty()) {
            toastMessage(getString(R.string.doc_ops_no_auth))
            return
        }
        dialog.refreshData(getFabDatas().toTypedArray())
        dialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
            override fun onDialogOnClick(value: String) {
                if (value == getString(R.string.docs_new_folder)) {
                    showNewFolderDialog()
                } else if (value == getString(R.string.docs_new_share_space)) {
                    showNewShareSpaceDialog()
                } else if (value == getString(R.string.docs_upload_file)) {
                    val intent = Intent()
                    // Launches the file picker by class name with request code 10054. The picked
                    // files are handled in onActivityResult.
                    startActivityForResult(
                        this@DocsCenterPortalBaseFragment,
                        "com.selnotro.atwork.modules.file.activity.FileSelectActivity",
                        intent,
                        10054
                    )
                }
                dialog.dismiss()
            }

        })
        dialog.show(parentFragmentManager, DocsCenterPortalBaseFragment::class.simpleName)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picked files for request 10054 (and 10061 below) are stored first. On a mobile
        // connection the upload waits for the warning dialog; otherwise it starts at once.
        // "UploadDoc" and "ResetDoc" are passed through unchanged as the upload kind.
        if (requestCode == 10054 && resultCode == Activity.RESULT_OK) {
            //返回上传文件数据
            selectedFileData =
                data!!.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
            if (NetworkStatusUtil.isMobileNetWorkConnectedOrConnecting(context)) {
                showWarningDialog("UploadDoc")
                return
            }
            uploadFilesToDocCenter(getTransferTag(), "UploadDoc")
            return
        } else if (requestCode == 10052 && resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra(
                "INTENT_RESULT_RELOAD_LOCAL_DATA", false
            )
        ) {
            if (repository is DocListRepository) {
                lifecycleScope.launch(Dispatchers.IO) {
                    (repository as DocListRepository).reloadData(docCommonReq)
                }
            }
        }
        // 10051 is the child directory screen and 10058 the search screen. Both reload the list
        // whatever the result code, because the user may have changed content there.
        if (requestCode == 10051 || requestCode == 10058) {
            if (repository is DocListRepository) {
                lifecycleScope.launch(Dispatchers.IO) {
                    (repository as DocListRepository).reloadData(docCommonReq)
                }
            }
            // When a child screen returns INTENT_DISMISS_ACTIVITY, as the send button does, the
            // same result is forwarded and this activity finishes too. A confirmed send therefore
            // closes every directory screen above the origin.
            if (data != null && resultCode == Activity.RESULT_OK) {
                val dismissActivity = data.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false)
                if (dismissActivity) {
                    activity?.setResult(Activity.RESULT_OK, data)
                    activity?.finish()
                }
            }
        }
        if (requestCode == 10061 && resultCode == Activity.RESULT_OK) {
            selectedFileData =
                data!!.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
            if (NetworkStatusUtil.isMobileNetWorkConnectedOrConnecting(context)) {
                showWarningDialog("ResetDoc")
                return
            }
            uploadFilesToDocCenter(getTransferTag(), "ResetDoc")
        }

    }

    /**
     * Callers flip isSelectMode before calling this. The cache refresh re-renders the list, and
     * leaving select mode also clears the adapter's selection.
     */
    override fun onSelectModeClick() {
        if (repository is DocListRepository) {
            (repository as DocListRepository).refreshCacheData()
        }
        if (!isSelectMode) {
            adapter?.selectedItems?.clear()
        }
    }

    override fun onFilterModeClick(fileType: String) {
        if (!::docCommonReq.isInitialized) return
        // Stored on the shared request, so later reloads and load-more keep the filter. An empty
        // string clears it.
        docCommonReq.fileType = fileType
        if (repository is DocListRepository) {
            lifecycleScope.launch(Dispatchers.Main) {
                (repository as DocListRepository).reloadData(docCommonReq)
            }
        }
    }

    /**
     * Inverts the flag itself, so callers that set it first end up with the opposite value.
     */
    override fun onSortModeChange() {
        isSortByTime = !isSortByTime
        if (repository is DocListRepository) {
            (repository as DocListRepository).refreshCacheData()
        }
    }

    override fun onNewFolder(request: DocCommonReq) {
        // On the two combined tabs the folder is created through MyDocsRepository. The tip toast
        // appears immediately, not after the creation finishes. Other tabs create the folder
        // through the current DocListRepository with a null first argument.
        if (getTabId() == "TAB_ID_RECENT_AND_FAVORITE" || getTabId() == "TAB_ID_SHARE_SPACE_AND_RELATIVE") {
            val myDocsRepository =
                RepositoryManager.getInstance().getRepository("MyDocsRepositoryTag")
            if (myDocsRepository is MyDocsRepository) {
                lifecycleScope.launch(Dispatchers.IO) {
                    onNewFolderTask(myDocsRepository, request)
                }
            }
            toastMessage(getString(R.string.doc_new_folder_tip))
        } else {
            if (repository is DocListRepository) {
                lifecycleScope.launch(Dispatchers.IO) {
                    (repository as DocListRepository).newFileRemote(null, request)
                }
            }
        }
    }

    /**
     * Unlike onNewFolder, this always targets the repository registered under
     * VolumeCompatRepositoryTag, whatever the tab.
     */
    private fun onNewShareSpace(request: DocCommonReq) {
        //在VolumeCompatRepository所指代的仓库里面创建一个独立共享空间
        val volumeCompatRepository =
            RepositoryManager.getInstance().getRepository("VolumeCompatRepositoryTag") as VolumeCompatRepository
        lifecycleScope.launch(Dispatchers.IO) {
            onNewShareSpaceTask(volumeCompatRepository, request)
        }
    }

    override fun onDocFavoriteClick(doc: DocShower) {

    }

    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        // Runs on the main dispatcher so handleDocItemMoreClick can suspend and still update the
        // UI.
        lifecycleScope.launch(Dispatchers.Main) {
            handleDocItemMoreClick(docShower)
        }
    }

    /**
     * Builds the item's action labels in a fixed order, each gated by an acl check on currentAcl.
     * For a directory, preview, download, print, favorite, reset, online edit and version history
     * are never added, because they require a file.
     */
    internal fun makePermissionPopUpList(
        isDir: Boolean,
        doc: Doc,
        currentAcl: Int,
        isFavorite: Boolean
    ): ArrayList<String> {
        val permissionPopUpList = ArrayList<String>()
        if (!isDir) {
            // Preview requires view permission and either a name that supports online preview or
            // the image file type.
            if (canViewItem(currentAcl) && (isSupportPreviewOnline(doc.docDisplayName) || doc.fileType == FileData.FileType.File_Image.string)) {
                permissionPopUpList.add(getString(R.string.doc_more_item_preview))
            }
            if (canDownload(currentAcl)) {
                permissionPopUpList.add(getString(R.string.doc_more_item_download))
            }
        }
        if (canCopyItem(currentAcl)) {
            //复制
            permissionPopUpList.add(getString(R.string.doc_copy))
        }
        if (canMoveItem(currentAcl)) {
            //移动
            permissionPopUpList.add(getString(R.string.docs_move))
        }
        if (canEditItem(currentAcl)) {
            //重命名
            permissionPopUpList.add(getString(R.string.doc_more_item_rename))
        }
        if (canShareItem(currentAcl)) {
            //分享
            permissionPopUpList.add(getString(R.string.doc_more_item_share))
        }
        //是否为文件
        if (!isDir && canDownload(currentAcl) && (isSupportPreviewOnline(doc.docDisplayName) || doc.fileType == FileData.FileType.File_Image.string)) {
            // Print uses the same previewable-file condition as preview but is gated by download
            // permission instead of view.
            permissionPopUpList.add(getString(R.string.doc_print))
        }
        // For files, exactly one favorite label is added, chosen by isFavorite.
        if (!isDir) {
            if (isFavorite) {
                permissionPopUpList.add(getString(R.string.doc_more_cancel_favorite))
            } else {
                permissionPopUpList.add(getString(R.string.doc_more_item_favorite))
            }
        }
        // Send-link is left out when CustomerHelper.isRfchina returns true. Send-copy is offered
        // only for files.
        if (canForwardItem(currentAcl)) {
            //定制版本不显示发送链接
            if (!CustomerHelper.isRfchina(context)) {
                permissionPopUpList.add(getString(R.string.doc_more_item_send_link))
            }
            //发给同事
            if (!isDir) {
                permissionPopUpList.add(getString(R.string.doc_more_item_send_copy))
            }
        }
        // The reset, online-edit and history entries need edit permission and the
        // ONLY_OFFICE_ENABLE switch. Online edit additionally needs a name that supports online
        // preview.
        if (canEditItem(currentAcl) && AtworkConfig.ONLY_OFFICE_ENABLE) {
            //重新覆盖文件
            if (!isDir) {
                permissionPopUpList.add(getString(R.string.doc_reset_file))
                //在线编辑
                if (isSupportPreviewOnline(doc.docDisplayName())) {
                    permissionPopUpList.add(getString(R.string.doc_edit_online))
                }
                //版本历史
                permissionPopUpList.add(getString(R.string.doc_edit_history))
            }
        }
        if (canShareItem(currentAcl)) {
            //分享历史
            permissionPopUpList.add(getString(R.string.doc_share_history))
        }
        if (canItemEntry(currentAcl)) {
            //用户权限信息
            permissionPopUpList.add(getString(R.string.doc_more_item_attri))
        }
        // Because of the third condition, this entry is always listed whenever
        // CustomerHelper.isRfchina returns false, regardless of acl.
        if (canManagerUser(currentAcl) || canInviteUser(currentAcl) || !CustomerHelper.isRfchina(
                context
            )
        ) {
            //协作人员
            permissionPopUpList.add(getString(R.string.doc_more_item_assist_member))
        }
        if (canTrashItem(currentAcl)) {
            //删除
            permissionPopUpList.add(getString(R.string.docs_delete))
        }
        return permissionPopUpList
    }

    /**
     * The list and the empty view are always toggled opposite each other. In any picker mode the
     * empty text is replaced. Example: moveMode 3 in an empty folder whose acl forbids upload ends
     * with the no-upload-permission text and icon.
     */
    internal fun showNoDocs(showNoDocs: Boolean) {
        tvNoDocs?.visibility = if (showNoDocs) View.VISIBLE else View.GONE
        if (moveMode > 0) {
            tvNoDocs?.text = getString(R.string.doc_no_file)
            tvNoDocs?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                resources.getDrawable(R.mipmap.icon_common_nothing),
                null,
                null
            )
        }
        if (1 <= moveMode && 3 >= moveMode && !canUpload(
                currentDocResult.acl
            ) && showNoDocs
        ) {
            tvNoDocs?.text = getString(R.string.doc_no_auth_upload)
            tvNoDocs?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, resources.getDrawable(R.mipmap.icon_doc_no_upload_auth), null, null
            )
        }
        rvDocList?.visibility = if (showNoDocs) View.GONE else View.VISIBLE
    }

    /**
     * Builds an item-scoped request from the item's volume, owner and id, with no parentId, and
     * asks CommonRepository for that item's acl. Being suspend, it must be called from a
     * coroutine.
     */
    internal suspend fun getCurrentDocAcl(docShower: DocShower): DocRoleResp.Result {
        val currentFileRequestBuilder: DocCommonReq.Builder =
            DocCommonReq.Builder(activity)
                .volumeId(docShower.volumeId())
                .volumeType(docShower.volumeType())
                .ownerCode(docShower.ownerCode())
                .itemId(docShower.itemId)
        val commonRepository =
            RepositoryManager.getInstance().getRepository("CommonRepositoryTag")
        return (commonRepository as CommonRepository).getCurrentItemAcl(currentFileRequestBuilder.build())
    }

    /**
     * Opens the item as a child directory: the volume and owner come from the current request and
     * the item's id becomes the new parent. moveMode, the saved message and the ops params are
     * forwarded so picking continues in the subfolder. Request 10051 makes this fragment reload
     * when the child returns.
     */
    internal fun showDocDir(doc: Doc) {
        val intent = Intent()
        val docIntentParams = DocIntentParams(
            docCommonReq.volumeId, "", docCommonReq.volumeType, docCommonReq.ownerCode,
            doc.id, doc.docDisplayName, "", doc.pin
        )
        intent.putExtra("INTENT_PARAMS", docIntentParams)
        intent.putExtra("INTENT_MOVE_MODE", moveMode)
        if (chatPostMessage != null) {
            intent.putExtra("INTENT_DOC_SAVE_MESSAGE", chatPostMessage)
        }
        if (docOpsParams != null) {
            intent.putExtra("INTENT_DOC_OPS_PARAMS", docOpsParams)
        }
        intent.putExtra("INTENT_DOC_IS_DIR_PATH", true)
        intent.putExtra("INTENT_IS_GLOBAL_SEARCH", false)
        startActivityForResult(
            this, "com.velbevan.workplus.module.docs_center.activity.DocDirActivity", intent, 10051
        )
    }

    /**
     * Registration is app-local through LocalBroadcastManager and is silently skipped while the
     * fragment has no context.
     */
    internal fun registerReceiver(docUploadReceiver: BroadcastReceiver, intentFilter: IntentFilter) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context!!)
                .registerReceiver(docUploadReceiver, intentFilter)
        }
    }

    /**
     * Mirrors registerReceiver, with the same guard when there is no context.
     */
    internal fun unRegisterReceiver(docUploadReceiver: BroadcastReceiver) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(docUploadReceiver)
        }
    }

    /**
     * The adapter is handed to the repository so it can append the next page and update the
     * load-more state.
     */
    override fun onLoadMoreRequested() {
        if (repository is DocListRepository) {
            lifecycleScope.launch(Dispatchers.IO) {
                (repository as DocListRepository).loadMoreDocList(adapter, docCommonReq)
            }
        }
    }

    /**
     * Two input paths reach newFolder: the edit-input callback, and NewFolderDialogListener on the
     * confirm button. Empty text is ignored on the callback path.
     */
    private fun showNewFolderDialog() {
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        dialog.setTitleText(R.string.docs_new_folder)
        dialog.setInputHint(R.string.docs_please_input_folder_name)
        dialog.setCancelable(true)
        dialog.setOnEditInputListener(object : AtworkAlertDialog.OnEditInputListener {
            override fun onTextValue(textValue: String) {
                if (TextUtils.isEmpty(textValue)) {
                    return
                }
                newFolder(textValue)
            }
        })
        dialog.setClickBrightColorListener(NewFolderDialogListener(dialog,this))
        dialog.showInput(activity)
        dialog.show()
    }

    /**
     * Same layout as the folder dialog, but it ends in newShareSpace.
     */
    private fun showNewShareSpaceDialog() {
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        dialog.setTitleText(R.string.docs_new_share_space)
        dialog.setInputHint(R.string.docs_please_input_share_space_name)
        dialog.setCancelable(true)
        dialog.setOnEditInputListener(object : AtworkAlertDialog.OnEditInputListener {
            override fun onTextValue(textValue: String) {
                if (TextUtils.isEmpty(textValue)) {
                    return
                }
                newShareSpace(textValue)
            }
        })
        dialog.setClickBrightColorListener(NewShareSpaceDialogListener(dialog,this))
        dialog.showInput(activity)
        dialog.show()
    }

    /**
     * Not cancelable, so the user must choose. The upload kind is passed to both button listeners,
     * so a confirmed upload keeps its kind.
     */
    internal fun showWarningDialog(isResetDoc: String) {
        val dialog = AtworkAlertDialog(context)
        dialog.setTitleText(R.string.doc_upload_continue)
        dialog.setCancelable(false)
        dialog.setContent(R.string.doc_mobile_network_warning)
        dialog.setBrightBtnText(R.string.ok)
        dialog.setDeadBtnText(R.string.cancel)
        dialog.setClickBrightColorListener(WarningDialogConfirmListener(dialog,this,isResetDoc))
        dialog.setClickDeadColorListener(WarningDialogCancelListener(dialog,this,isResetDoc))
        dialog.showBrightBtn()
        dialog.showDeadBtn()
        dialog.show()
    }

    //create folder
    private fun newFolder(folderName: String) {
        // A name rejected by checkInputName aborts the creation before the shared request is
        // touched.
        if (!checkInputName(context, folderName)) {
            return
        }
        // The request body carries the name and the user's display name. It carries the parent id
        // only inside a folder, so a root-level folder omits mParentId.
        val dropboxRequestJson = DropboxRequestJson()
        dropboxRequestJson.mName = folderName
        if (!TextUtils.isEmpty(docCommonReq.parentId)) {
            dropboxRequestJson.mParentId = docCommonReq.parentId
        }
        val optUser: DropboxRequestJson.OptUser = DropboxRequestJson.OptUser()
        val loginUserBasic: LoginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(context)
        optUser.nName = loginUserBasic.mName
        dropboxRequestJson.mUser = optUser
        // These writes change the shared docCommonReq itself, so isDir, ops and params stay set
        // for any later call that reuses it.
        docCommonReq.isDir = 1
        docCommonReq.ops = "create"
        docCommonReq.params = Gson().toJson(dropboxRequestJson)
        onNewFolder(
            docCommonReq
        )
    }

    //create share space
    private fun newShareSpace(shareSpaceName: String) {
        if (!checkInputName(context, shareSpaceName)) {
            return
        }
        // Only params is replaced here. isDir and ops keep whatever values docCommonReq already
        // holds.
        val json = JSONObject()
        json.put("name", shareSpaceName)
        docCommonReq.params = json.toString()
        onNewShareSpace(
            docCommonReq
        )
    }

    internal fun uploadFilesToDocCenter(transferTag: String, isResetDoc: String) {
        if (context == null) {
            return
        }
        // On the combined tabs a tip toast is shown first, and the upload still proceeds.
        if (getTabId() == "TAB_ID_SHARE_SPACE_AND_RELATIVE" || getTabId() == "TAB_ID_RECENT_AND_FAVORITE") {
            toastMessage(getString(R.string.doc_upload_file_tip))
        }
        val transferRepository =
            RepositoryManager.getInstance().getRepository("UploadingRepository")
        // If no repository is registered as "UploadingRepository", nothing is uploaded and
        // selectedFileData stays as it is.
        if (transferRepository != null) {
            val transferList = ArrayList<DocTransfer>()
            // Each picked file becomes one DocTransfer that targets docCommonReq.parentId and
            // carries the tab's transfer tag and the upload kind. The whole batch is then handed
            // over in one call.
            for (fileData in selectedFileData) {
                transferList.add(
                    daoManager.docTransferDao().convertFromFileData(
                        docCommonReq, fileData, docCommonReq.parentId, transferTag, isResetDoc, ""
                    )
                )
            }
            (transferRepository as UploadingTransferRepository).uploadFilesToDocCenter(
                activity, transferList
            )
        }
    }

    private fun showSortPopup() {
        val dialog = WorkplusBottomPopDialog()
        val stringArray: Array<String> = resources.getStringArray(R.array.docs_sort_types)
        dialog.refreshData(stringArray)
        // The dialog is dismissed before the choice is handled. Choosing the mode already in
        // effect returns without doing anything.
        dialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
            override fun onDialogOnClick(text: String) {
                dialog.dismiss()
                if (text == getString(R.string.docs_sort_by_time)) {
                    if (isSortByTime) {
                        return
                    }
                    sortByTime(false)
                } else if (text == getString(R.string.docs_sort_by_name)) {
                    if (!isSortByTime) {
                        return
                    }
                    sortByTime(true)
                }
            }
        })
        dialog.show(parentFragmentManager, "docs_function_sort")
    }

    private fun initFunctionListener() {

        // view!! requires the fragment's view, which holds here because this runs from
        // onViewCreated.
        val tvSort: TextView? = view!!.findViewById(R.id.tv_sort)
        tvSort?.setOnClickListener {
            showSortPopup()
        }
        val cbSelectMode: CheckBox? = view!!.findViewById(R.id.cb_select_mode)
        // Entering select mode hides the floating button. Leaving it shows the button again and
        // hides the bulk-action bar. The flag is flipped before onSelectModeClick reads it.
        cbSelectMode?.setOnClickListener {
            isSelectMode = !isSelectMode
            if (isSelectMode) {
                fab?.hide()
            } else {
                showFabView()
            }
            if (!isSelectMode && viewMoreFunction != null) {
                //再次点击已选，隐藏已选布局
                viewMoreFunction?.visibility = View.GONE
            }
            onSelectModeClick()
        }
        val cbFilterMode: CheckBox? = view!!.findViewById(R.id.cb_filter_mode)
        cbFilterMode?.setOnClickListener {
            showFilterBottomPopup()
        }
        // Opens search scoped to the current volume, item and parent. Request 10058 makes this
        // fragment reload when search returns.
        ivSearch?.setOnClickListener {
            if (!::docCommonReq.isInitialized) return@setOnClickListener
            val intent = Intent()
            intent.putExtra(
                "INTENT_DOC_PARAMS", DocIntentParams(
                    docCommonReq.volumeId,
                    docCommonReq.itemId,
                    docCommonReq.volumeType,
                    docCommonReq.ownerCode,
                    docCommonReq.parentId
                )
            )
            intent.putExtra("INTENT_IS_GLOBAL_SEARCH", isGlobalSearch)
            startActivityForResult(
                this, "com.velbevan.workplus.module.docs_center.activity.DocSearchActivity", intent, 10058
            )
        }
    }

    /**
     * The key format must match the one in onSendModeClick. Example: volumeId "v1", volumeType
     * "user", ownerCode "u1" and an empty parentId give "v1&user&u1&". Selections SendDocsManager
     * remembers under that key are marked in the adapter again.
     */
    internal fun setSelectedSendData() {
        val parentId = docCommonReq.volumeId + "&" + docCommonReq.volumeType + "&" +
                docCommonReq.ownerCode + "&" + docCommonReq.parentId
        val docsShowers = SendDocsManager.getInstance().getDocList(parentId)
        if (!ListUtil.isEmpty(docsShowers)) {
            adapter?.selectedItems?.addAll(docsShowers)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun onDocItemClick(item: Doc) {
        lifecycleScope.launch(Dispatchers.Main) {
            handleDocItemClick(item)
        }
    }


    fun onSendModeClick(item: Doc) {
        // In send mode, directories are opened instead of selected.
        if (moveMode == 4 && item.docType.equals("directory", true)) {
            showDocDir(item)
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                val aclRequest = DocCommonReq.Builder(activity)
                    .volumeType(item.volumeType())
                    .volumeId(item.volumeId())
                    .ownerCode(item.ownerCode())
                    .itemId(item.itemId)
                    .ops("forward")
                    .build()
                // The selection key is built from the item's own fields in the same form as
                // setSelectedSendData.
                val parentId = item.volumeId + "&" + item.volumeType + "&" +
                        item.ownerCode + "&" + item.parentId

                val sendDocManager = SendDocsManager.getInstance()
                // Tapping an already selected item removes it from both the adapter and
                // SendDocsManager, then updates the size label.
                if (adapter?.selectedItems!!.contains(item.id)) {
                    adapter?.selectedItems?.remove(item.id)
                    sendDocManager.removeDoc(parentId, item)
                    tvSelectedSize?.text = getString(
                        R.string.doc_already_select,
                        FileUtil.formatFromSize(SendDocsManager.getInstance().getSelectDocsSize())
                    )
                } else {
                    // The nine-item limit is checked against SendDocsManager's messages before any
                    // network call is made.
                    if (sendDocManager.getSendMessages().size >= 9) {
                        toastMessage(getString(R.string.doc_max_select_file_num, "9"))
                        return@launch
                    }
                    // Forward permission is checked on the IO dispatcher using the request with
                    // ops "forward". Without it the item is not added.
                    val result = withContext(Dispatchers.IO) {
                        getCurrentItemAclInSendMode(aclRequest)
                    }
                    if (!canForwardItem(result.acl)) {
                        toastMessage(getString(R.string.doc_ops_no_auth))
                        return@launch
                    }
                    // The item is added only when a non-empty media id comes back. An empty one is
                    // reported as no permission.
                    val mediaId = withContext(Dispatchers.IO) {
                        DocMediaIdLoader(aclRequest).load()
                    }
                    if (TextUtils.isEmpty(mediaId)) {
                        toastMessage(getString(R.string.doc_ops_no_auth))
                        return@launch
                    }
                    sendDocManager.addDoc(parentId, item, mediaId)
                    adapter?.selectedItems?.add(item.id)
                    tvSelectedSize?.text = getString(
                        R.string.doc_already_select,
                        FileUtil.formatFromSize(
                            SendDocsManager.getInstance()
                                .getSelectDocsSize()
                        )
                    )
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Item taps look up docList by adapter position and handle them on the main dispatcher.
     */
    private fun initListener() {
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item: Doc = docList[position]
            onDocItemClick(item)
        }

        // The delete dialog receives the current selection. Select mode is left and the bar hidden
        // right away, not after the deletion completes.
        viewDeleteItem?.setOnClickListener {
            val context = context
            if (context != null) {
                showDeleteDocDialog(
                    lifecycleScope,
                    context, docCommonReq, adapter?.selectedItems
                )
            }
            isSelectMode = !isSelectMode
            val cbSelectMode: CheckBox = view!!.findViewById(R.id.cb_select_mode)
            cbSelectMode.isChecked = isSelectMode
            viewMoreFunction?.visibility = View.GONE
        }

        // The move, copy and save buttons receive this fragment, so their listeners can read its
        // request and selection.
        viewMoveItem?.setOnClickListener(MoveFileClickListener(this))
        viewCopyItem?.setOnClickListener(CopyFileClickListener(this))
        viewSaveItem?.setOnClickListener(CreateFileClickListener(this))
        viewNewFolder?.setOnClickListener {
            showNewFolderDialog()
        }
        // The selection already lives in SendDocsManager, so sending only returns RESULT_OK with
        // INTENT_DISMISS_ACTIVITY set. Parent screens that launched this one with 10051 or 10058
        // then finish too.
        tvSend?.setOnClickListener {

            val activity = activity
            if (activity != null) {
                val intent = Intent()
                intent.putExtra("INTENT_DISMISS_ACTIVITY", true)
                activity.setResult(Activity.RESULT_OK, intent)
            }
            getActivity()?.finish()
        }
    }


    private fun showFilterBottomPopup() {
        val dialog = WorkplusBottomPopDialog()
        val stringArray: Array<String> = resources.getStringArray(R.array.docs_filter_pop_array)
        dialog.refreshData(stringArray)
        // Highlights the currently active filter entry using filterIndex.
        dialog.setItemTextColor(
            filterIndex, ContextCompat.getColor(
                context!!, R.color.blue_lock
            )
        )
        dialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
            override fun onDialogOnClick(text: String) {
                val cbFilterMode: CheckBox = view!!.findViewById(R.id.cb_filter_mode)
                cbFilterMode.isChecked = true
                var docType = ""
                // Maps the tapped label to a file type and its index. Example: the audio entry
                // sends "audio" and stores 4. Any other label, such as an all-items entry, clears
                // the filter and unchecks the box.
                when {
                    text == getString(R.string.docs_item_doc) -> {
                        docType = "text"
                        filterIndex = 1
                    }
                    text == getString(R.string.docs_item_img) -> {
                        docType = "image"
                        filterIndex = 2
                    }
                    text == getString(R.string.docs_item_video) -> {
                        docType = "video"
                        filterIndex = 3
                    }
                    text == getString(R.string.docs_item_audio) -> {
                        docType = "audio"
                        filterIndex = 4
                    }
                    text == getString(R.string.docs_item_app) -> {
                        docType = "application"
                        filterIndex = 5
                    }
                    text == getString(R.string.docs_item_other) -> {
                        docType = "other"
                        filterIndex = 6
                    }
                    text == getString(R.string.docs_item_arch) -> {
                        docType = "archive"
                        filterIndex = 7
                    }
                    else -> {
                        docType = ""
                        filterIndex = 0
                        val cbFilterMode: CheckBox = getView()!!.findViewById(R.id.cb_filter_mode)
                        cbFilterMode.isChecked = false
                    }
                }
                onFilterModeClick(docType)
                dialog.dismiss()
            }
        })
        // Cancelling the popup unchecks the filter checkbox and leaves docCommonReq.fileType
        // unchanged.
        dialog.setOnCancelListener(object : WorkplusBottomPopDialog.BottomPopDialogOnCancelListener {
            override fun onCancel() {
                val cbFilterMode: CheckBox = getView()!!.findViewById(R.id.cb_filter_mode)
                cbFilterMode.isChecked = false
            }
        })
        dialog.show(parentFragmentManager, DocsCenterPortalBaseFragment::class.simpleName)
    }


    /**
     * Example: choosing sort by time while the flag is false calls sortByTime(false). The flag is
     * stored as false, onSortModeChange inverts it to true, and the label changes to offer sorting
     * by name.
     */
    private fun sortByTime(isTime: Boolean) {
        isSortByTime = isTime
        val tvSort: TextView = view!!.findViewById(R.id.tv_sort)
        tvSort.text =
            if (isTime) getString(R.string.docs_sort_by_name) else getString(R.string.docs_sort_by_time)
        onSortModeChange()
    }


}
