/*
 * Shows one document's detail screen and decides, from the local copy on disk and any recorded
 * download, which single action button to offer: download, preview, or open in another app.
 * initData reads the Doc and the optional volume and history arguments, then launches a helper on
 * the main thread. initFileInfo sets filePath, finder and btnOpsType, which the button and
 * progress-icon listeners read later. Downloads go through the shared downloading transfer
 * repository and are tracked under the key itemId plus md5. The more menu builds its entries from
 * the document's ACL, or offers only restoring a version when a history id was passed.
 */
package com.prirator.ui.protal

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.FileProviderUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.UriCompat
import com.prirator.R
import com.prirator.data.DocDaoManager
import com.prirator.model.Doc
import com.prirator.model.DocTransfer
import com.prirator.model.VolumeInfo
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.utli.*
import com.prirator.viewmodel.DownloadingTransferVM
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DocDetailFragment : DocsCenterBaseFragment() {
    lateinit var doc: Doc
    private lateinit var volumeInfo: VolumeInfo
    /**
     * Empty means the current version is shown; a non-empty id, read from INTENT_DOC_HISTORY_ID,
     * switches the more menu to the single set-as-latest action and is passed into new downloads.
     */
    var historyId = ""
    private val daoManager = DocDaoManager.getInstance()
    private lateinit var docTransferVM: DownloadingTransferVM
    /**
     * Path of the local copy, empty until initFileInfo builds it; the open-by-others action reads
     * it.
     */
    var filePath = ""
    /**
     * Download record for this doc, matched by itemId; null until initFileInfo runs or when no
     * record exists, and then the progress icon ignores taps and autoDownload starts a new
     * download.
     */
    var finder: DocTransfer?=null
    var canMove = false
    /**
     * Stays -1 until initFileInfo picks a value; the click listener does nothing for -1 and 0.
     */
    internal var btnOpsType = -1  //0:不展示 ，1 下载，2 用第三方打开 3 预览
    internal var docShowDetailType = "DocType"


    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var ivMore: ImageView? = null
    internal var ivFileIcon: ImageView? = null
    internal var tvFileName: TextView? = null
    internal var tvSupportOnline: TextView? = null
    private var tvOpsBtn: TextView? = null
    private var viewDownload: View? = null
    private var ivLoadingOps: ImageView? = null
    internal var tvDownloadingLabel: TextView? = null
    internal var pbDownloading: ProgressBar? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_detail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initListener()
    }

    private fun initData() {
        // The doc argument is required: a missing arguments bundle or doc throws here. Volume info
        // is optional, so without it volumeInfo stays uninitialized.
        this@DocDetailFragment.doc = arguments!!.get("INTENT_DOC_PARAMS") as Doc
        if(arguments!!.get("INTENT_VOLUME_INFO") != null){
            this@DocDetailFragment.volumeInfo = arguments!!.get("INTENT_VOLUME_INFO") as VolumeInfo
        }
        if(arguments!!.get("INTENT_DOC_HISTORY_ID") != null){
            this@DocDetailFragment.historyId = arguments!!.get("INTENT_DOC_HISTORY_ID") as String
        }

        // Shows the icon, name and preview tip, refreshes the doc from the server, then starts the
        // progress observer and works out the button from the file on disk.
        lifecycleScope.launch(Dispatchers.Main){
            DocDetailInitDataLaunch(this@DocDetailFragment).execute()
        }
    }

    private fun initView(view: View) {
        //标题
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivBack?.setImageResource(R.mipmap.icon_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle?.text = getString(R.string.doc_detial)
        ivMore = view.findViewById(R.id.title_bar_common_right_img)
        ivMore?.setImageResource(R.mipmap.icon_docs_more)
        ivMore?.visibility = View.VISIBLE
        //中间文件区域
        ivFileIcon = view.findViewById(R.id.file_type_icon)
        tvFileName = view.findViewById(R.id.file_name)
        tvSupportOnline = view.findViewById(R.id.is_support_preview_online)
        //文件可操作按钮
        tvOpsBtn = view.findViewById(R.id.tv_doc_ops_btn)
        viewDownload = view.findViewById(R.id.view_downloading_layout)
        tvDownloadingLabel = viewDownload?.findViewById(R.id.tv_doloading_progress)
        pbDownloading = viewDownload?.findViewById(R.id.pb_download_progress)
        ivLoadingOps = viewDownload?.findViewById(R.id.iv_loading_ops)
    }

    /**
     * Views are updated after the IO switch returns, so this must be called from a main-thread
     * coroutine.
     */
    internal suspend fun initFileInfo() {
        val repository = RepositoryManager.getInstance().downloadingTransferRepository

        val list = withContext(Dispatchers.IO){
            DocDetailDownloadListLoader(repository).execute()
        }

        finder = list.find {
            it.itemId == doc.itemId
        }

        // The file name is md5, an underscore, then the display name, so md5 "abc" with name
        // "a.pdf" gives "abc_a.pdf" inside the user's doc directory for the doc's path.
        filePath = AtWorkDirUtils.getInstance().getDocDir(LoginUserInfo.getInstance().getLoginUserUserName(BaseApplicationLike.baseContext),
            getDocAbsPath(doc)) + doc.md5 + "_" + doc.docDisplayName
        val prefViewFile = File(filePath)
        if (prefViewFile.exists()) {
            val prefFileSize = prefViewFile.length()
            val remoteFileSize = doc.size.toLong()
            // A matching byte count is taken as a finished download; the content is not checked.
            if (prefFileSize == remoteFileSize) {
                this@DocDetailFragment.viewDownload?.visibility = View.GONE
                this@DocDetailFragment.tvOpsBtn?.visibility = View.VISIBLE
                if(this@DocDetailFragment.doc.docDisplayName().isSupportPreviewOnline()){
                    btnOpsType = 3
                    tvOpsBtn?.text = this@DocDetailFragment.getString(R.string.doc_more_item_preview)
                }else{
                    btnOpsType = 2
                    tvOpsBtn?.text = this@DocDetailFragment.getString(R.string.doc_open_by_others)
                }
            } else {
                // A partial file with no transfer record cannot be resumed, so it is deleted and a
                // fresh download is offered.
                if(finder == null){
                    prefViewFile.delete()
                    viewDownload?.visibility = View.GONE
                    btnOpsType = 1
                    tvOpsBtn?.visibility = View.VISIBLE
                    tvOpsBtn?.text = this@DocDetailFragment.getString(R.string.download_sticker)
                }else{
                    viewDownload?.visibility = View.VISIBLE
                    ivLoadingOps?.setImageResource(
                        if(MediaCenterNetManager.isDownloading(doc.itemId + doc.md5)){
                            R.mipmap.icon_doc_transfering_pause
                        }else{
                            R.mipmap.icon_docs_transfering_continue
                        }
                    )
                }
            }
        } else {
            // Files over 10 MiB (10485760 bytes) wait for a tap on the download button; smaller
            // ones download at once, so a 5 MiB file starts right away and a 20 MiB file does not.
            if(doc.size > 10485760){
                btnOpsType = 1
                tvOpsBtn?.visibility = View.VISIBLE
                tvOpsBtn?.text = this@DocDetailFragment.getString(R.string.download_sticker)
            }else{
                viewDownload?.visibility = View.VISIBLE
                autoDownload()
            }
        }
    }

    /**
     * Returns early when no repository is registered under the tag, leaving docTransferVM
     * uninitialized. The observer is bound to viewLifecycleOwner, so it is removed together with
     * the view.
     */
    internal fun initVM() {
        val repository = RepositoryManager.getInstance().getRepository("DownloadingRepositoryTag") ?: return
        docTransferVM = ViewModelProvider(this).get(DownloadingTransferVM::class.java)
        docTransferVM.repository = repository as DownloadingTransferRepository
        docTransferVM.getTransferListByStatus().observe(viewLifecycleOwner, DocDetailVmObserver(this))
    }

    /**
     * Reads volumeInfo, so it throws if the volume argument was not supplied.
     */
    internal fun showPreviewOnlineTip(): String {
        return if (volumeInfo.readonly) {
            getString(R.string.doc_not_support_preview_online)
        } else {
            getString(R.string.doc_not_support_preview_online_no_right)
        }
    }

    private fun initListener() {
        ivBack?.setOnClickListener {
            activity?.finish()
        }
        tvOpsBtn?.setOnClickListener {
            // The value comes from initFileInfo: 1 downloads, 2 hands filePath to another app, 3
            // opens the in-app preview.
            when(btnOpsType){
                0 ->{

                }
                1 ->{
                    autoDownload()
                }
                2 ->{
                    previewIntent(activity!!, filePath, doc.docDisplayName)
                }
                3 ->{
                    openByX5()
                }
            }
        }
        ivLoadingOps?.setOnClickListener {
            //没有下载记录直接返回
            if (finder == null) return@setOnClickListener
            val repository = RepositoryManager.getInstance()
                .downloadingTransferRepository

            // Both branches make the same repository call with the record's transfer id; only the
            // icon differs, set to pause when tapped while stopped and to continue when tapped
            // while running.
            if (!MediaCenterNetManager.isDownloading(doc.itemId + doc.md5)) {
                ivLoadingOps?.setImageResource(R.mipmap.icon_doc_transfering_pause)
                repository.pauseDownload(activity, finder!!.transferId)
            } else {
                ivLoadingOps?.setImageResource(R.mipmap.icon_docs_transfering_continue)
                repository.pauseDownload(activity, finder!!.transferId)
            }
        }
        ivMore?.setOnClickListener {
            if (!TextUtils.isEmpty(historyId)) {
                setHistoryVersionPopup()
                return@setOnClickListener
            }
            var moreItem = makePermissionPopUpList()
            // Move is dropped when the doc itself forbids it, even if the ACL allowed it.
            if (!doc.canMove) {
                moreItem.remove(getString(R.string.docs_move))
            }
            if(doc.showDetailType == "DocTransferType"){
                // Transfer-screen docs get a separate, shorter list, which replaces the permission
                // list and the move removal above.
                moreItem = makeTransferPopupList()
            }
            val commonRequest = makeCommonRequest(activity!!, doc)
            // Marks the request so that the hosting activity is closed after the chosen action
            // completes.
            commonRequest.dismissActivity = true
            popupMoreDialog(lifecycleScope, activity!!,this@DocDetailFragment, moreItem, commonRequest, doc, null, "Common", true)
        }
    }

    /**
     * Lists share and share history, send link and send copy, and open by others, each only if the
     * ACL allows it; send link and open by others are also left out for the Rfchina customer.
     */
    private fun makeTransferPopupList(): ArrayList<String> {
        val list = ArrayList<String>()
        if(canShareItem(doc.acl)){
            list.add(getString(R.string.doc_more_item_share))
            list.add(getString(R.string.doc_share_history))
        }
        if(canForwardItem(doc.acl)){
            if(!CustomerHelper.isRfchina(context)){
                list.add(getString(R.string.doc_more_item_send_link))
            }
            list.add(getString(R.string.doc_more_item_send_copy))
        }
        if(canDownload(doc.acl)){
            if(!CustomerHelper.isRfchina(context)){
                list.add(getString(R.string.doc_open_by_others))
            }
        }
        return list
    }

    /**
     * One-item sheet for a history version; choosing it sends historyId as a "history_id" JSON
     * parameter to make that version the latest.
     */
    private fun setHistoryVersionPopup() {
        var showSheet = WorkplusBottomPopDialog()
        showSheet.refreshData(arrayOf(getString(R.string.doc_set_as_latest_edit_version)))
        showSheet.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener{
            override fun onDialogOnClick(msg: String?) {
                showSheet.dismiss()
                when (msg) {
                    // Items are matched by their displayed text, so the label here must equal the
                    // one given to refreshData.
                    getString(R.string.doc_set_as_latest_edit_version) -> {
                        val transData = JSONObject()
                        transData.put("history_id", historyId)
                        val commonRequest = makeCommonRequest(activity!!, doc)
                        commonRequest.params = transData.toString()
                        lifecycleScope.launch(Dispatchers.Main){
                            setHistoryVersionAsLatest(commonRequest)
                        }
                    }
                }
            }
        })
        showSheet.show(childFragmentManager, "Show_more_item")
    }

    /**
     * Entries are added in a fixed order, and the favorite entry is always first, reading add or
     * cancel according to the doc's current state.
     */
    private fun makePermissionPopUpList(): ArrayList<String> {
        val moreItem = ArrayList<String>()
        if (doc.isFavorite()) {
            moreItem.add(getString(R.string.doc_more_cancel_favorite))
        } else {
            moreItem.add(getString(R.string.doc_more_item_favorite))
        }

        if (canMoveItem(doc.acl)) {
            moreItem.add(getString(R.string.docs_move))
        }
        if (canCopyItem(doc.acl)) {
            moreItem.add(getString(R.string.doc_copy))
        }
        if (canEditItem(doc.acl)) {
            moreItem.add(getString(R.string.doc_more_item_rename))
        }
        if (canEditItem(doc.acl) && AtworkConfig.ONLY_OFFICE_ENABLE) {
            moreItem.add(getString(R.string.doc_reset_file))
            if (doc.docDisplayName().isSupportPreviewOnline()) {
                moreItem.add(getString(R.string.doc_edit_online))
            }
            moreItem.add(getString(R.string.doc_edit_history))
        }
        if (canShareItem(doc.acl)) {
            moreItem.add(getString(R.string.doc_more_item_share))
            moreItem.add(getString(R.string.doc_share_history))
        }
        // Print appears only for files with download rights: either the name supports online
        // preview, or the file is an image.
        if (doc.docType == "file") {
            if (canDownload(doc.acl)) {
                if (!doc.docDisplayName.isSupportPreviewOnline()) {
                    if (doc.fileType == FileData.FileType.File_Image.string) {
                        moreItem.add(getString(R.string.doc_print))
                    }
                } else {
                    moreItem.add(getString(R.string.doc_print))
                }
            }
        }
        if (canItemEntry(doc.acl)) {
            moreItem.add(getString(R.string.doc_more_item_attri))
        }
        // Assist members is hidden only for the Rfchina customer when the user has neither manage
        // nor invite rights; in every other case it is shown.
        if (!canManagerUser(doc.acl) && !canInviteUser(doc.acl) && CustomerHelper.isRfchina(context)) {
        } else {
            moreItem.add(getString(R.string.doc_more_item_assist_member))
        }
        if (canTrashItem(doc.acl)) {
            moreItem.add(getString(R.string.docs_delete))
        }
        if (canForwardItem(doc.acl)) {
            if (!CustomerHelper.isRfchina(context)) {
                moreItem.add(getString(R.string.doc_more_item_send_link))
            }
            moreItem.add(getString(R.string.doc_more_item_send_copy))
        }
        return moreItem
    }

    /**
     * Pre-fills the input with FileData's display form of the name; the bright button only closes
     * the dialog.
     */
    fun renameFileDialog(name: String) {
        var editDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        editDialog.apply {
            setTitleText(R.string.doc_more_item_rename)
            setInputHint(R.string.docs_please_input_folder_name)
            setCancelable(true)
            setEditTextLabel(FileData.getFileDisplayName(name), true)
            setOnEditInputListener(object : AtworkAlertDialog.OnEditInputListener {
                override fun onTextValue(text: String?) {
                    // Blank input is ignored and the dialog is left as it is.
                    if (TextUtils.isEmpty(text)) {
                        return
                    }
                    rename(text ?: "")
                }
            })
            setClickBrightColorListener(
                AtworkAlertInterface.OnBrightBtnClickListener {
                    dismiss()
                })
        }.showInput(activity)
        editDialog.show()
    }

    /**
     * Copies the doc's itemId into the request and runs the suspending rename overload on the main
     * dispatcher, tied to this fragment's lifecycle.
     */
    private fun rename(name: String) {
        val commonRequest = makeCommonRequest(activity!!, doc)
        commonRequest.itemId = doc.itemId
        lifecycleScope.launch(Dispatchers.Main){
            rename(commonRequest, name)
        }
    }

    /**
     * Replaces the button with the progress area before the repository is called, so the view
     * shows progress even while the transfer is still being set up.
     */
    internal fun autoDownload() {
        this@DocDetailFragment.tvOpsBtn?.visibility = View.GONE
        this@DocDetailFragment.viewDownload?.visibility = View.VISIBLE
        val repository = RepositoryManager.getInstance()
            .downloadingTransferRepository

        //先判定当前文件在下载队列中却又暂停了，没有则创建下载也写入数据库
        if (!MediaCenterNetManager.isDownloading(doc.itemId + doc.md5) && finder != null) {
            repository.pauseDownload(activity, finder!!.transferId)
        } else {
            // Reached when there is no record, or when the recorded transfer is already running;
            // the doc is converted to a transfer under the downloading tag with historyId, so a
            // history version downloads that version.
            repository.startDownloadFile(activity, daoManager.docTransferDao().convertDocToDocTransfer
                (doc, "DownloadingRepositoryTag", historyId), false)
        }
    }

    internal fun openByX5() {
        lifecycleScope.launch(Dispatchers.Main){
            openByX5Block()
        }
    }

    /**
     * Shows a toast and stops if the local file is gone; otherwise it builds a content URI and an
     * ACTION_VIEW intent and starts it only when some activity can handle it.
     */
    internal fun previewIntent(context: Context, filePath: String, docStr: String) {
        val file = File(filePath)
        if (!FileUtil.isExist(filePath)) {
            toastMessage("文件不存在")
            return
        }
        val path = UriCompat.getUriForFile(context, file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(path, MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(docStr).extension.lowercase()) ?: "*/*")
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        // The receiving app needs read and write permission on the content URI, and it must be
        // granted before the intent is sent.
        FileProviderUtil.grantRWPermission(intent)

        if (isIntentSafe(context, intent)) {
            context.startActivity(intent)
        } else {
            toastMessage("无法找到第三方应用打开")
        }
    }

    /**
     * Returns true when at least one activity resolves the intent with MATCH_DEFAULT_ONLY, so
     * startActivity is not called when nothing can open the file.
     */
    private fun isIntentSafe(context: Context, intent: Intent): Boolean {
        val packageManager: PackageManager = context.getPackageManager()
        val activities = packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        return activities.isNotEmpty()
    }
}
