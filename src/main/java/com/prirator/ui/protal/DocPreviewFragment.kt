/*
 * Shows a preview of one document and a long-press action menu for it. onViewCreated binds the
 * views, reads the Doc, optional VolumeInfo and optional history id from the arguments, then
 * starts three coroutines: one refreshes the Doc through getCurrentItemAcl, one loads the volume
 * info to decide on a watermark, and one asks DocPreviewRepository to convert the file to jpg
 * pages. The resulting page ids arrive through DocPreviewVM.destIds and go into either a single
 * zoomable image or a pager. The doc field is shared state: the refresh coroutine and rename()
 * both replace it, and the popup lists read its acl.
 */
package com.prirator.ui.protal

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import com.velbevan.workplus.ui.component.ViewPagerFixed
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper
import com.selnotro.watermark.core.DrawWaterMark
import com.selnotro.watermark.core.WaterMarkUtil
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.model.VolumeInfo
import com.prirator.repository.DocPreviewRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.DocPreviewPagerAdapter
import com.prirator.utli.*
import com.prirator.viewmodel.DocPreviewVM

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import uk.co.senab.photoview.PhotoView

class DocPreviewFragment : DocsCenterBaseFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var watermarkView: View


    private lateinit var translateViewPager: ViewPagerFixed
    private lateinit var ivImagePreview: PhotoView

    /**
     * Replaced after creation by the ACL refresh in initInfo and by a successful rename, so any
     * reader sees whichever Doc was assigned last.
     */
    private lateinit var doc: Doc

    /**
     * Starts as an empty VolumeInfo and is overwritten first by the argument value, if present,
     * then by the fetched volume info.
     */
    private var volumeInfo = VolumeInfo()
    /**
     * Holds showDetailType across the Doc swap in initInfo; "DocTransferType" makes popupLongClick
     * use the transfer menu.
     */
    private var docShowDetailType = "DocType"
    private lateinit var repository: DocPreviewRepository
    private lateinit var docPreviewVM: DocPreviewVM
    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_preview
    }

    /**
     * initView must run first because initData, initVm and initListener all touch the bound views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initListener()
    }

    private lateinit var adapter: DocPreviewPagerAdapter


    private fun initData() {
        // The Doc argument is required, while the volume info and history id arguments are
        // optional and keep their defaults when absent.
        doc = arguments!!.get("INTENT_DOC_PARAMS") as Doc
        if (arguments!!.get("INTENT_VOLUME_INFO") != null) {
            volumeInfo = arguments!!.get("INTENT_VOLUME_INFO") as VolumeInfo
        }

        var docHistoryId = ""
        if (arguments!!.get("INTENT_DOC_HISTORY_ID") !=null){
            docHistoryId = arguments!!.get("INTENT_DOC_HISTORY_ID") as String
        }

        initInfo()
        initVm(docHistoryId)

        // Only the fetched volume info decides the watermark; an argument value is overwritten
        // here before showWatermark is called.
        lifecycleScope.launch(Dispatchers.Main) {
            volumeInfo = withContext(Dispatchers.IO) {
                val req = DocCommonReq
                    .Builder(activity)
                    .volumeId(doc.volumeId)
                    .volumeType(doc.volumeType)
                    .ownerCode(doc.ownerCode).build()
                RepositoryManager.instance.commonRepository.getCurrentVolumeInfo(req)
            }
            if (volumeInfo.watermark == "show") {
                showWatermark()
            }
        }
    }

    /**
     * Runs the ACL request off the main thread and swaps in the Doc from its result on the main
     * thread.
     */
    private fun initInfo() {
        lifecycleScope.launch(Dispatchers.Main) {
            val repository = RepositoryManager.instance.commonRepository

            val result = withContext(Dispatchers.IO) {
                activity?.let { fragmentActivity ->
                    makeCommonRequest(fragmentActivity, doc)?.let {
                        repository.getCurrentItemAcl(it)
                    }
                }
            }
            //需要重新赋值其属性

            val canMove = doc.canMove
            this@DocPreviewFragment.docShowDetailType = doc.showDetailType
            this@DocPreviewFragment.doc = result!!.doc
            doc.canMove = canMove
            doc.showDetailType = this@DocPreviewFragment.docShowDetailType
        }
    }

    /**
     * An empty docHistoryId selects the current version; a non-empty one selects that history
     * entry for conversion.
     */
    private fun initVm(docHistoryId:String) {
        docPreviewVM = ViewModelProvider(this).get(DocPreviewVM::class.java)

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            repository = DocPreviewRepository()
            docPreviewVM.setRepository(repository)
            val baseReq = makeCommonRequest()

            val fileType = FileData.getFileType(doc.docDisplayName)
            // The ops string asks the server to translate from the source type, taken from the
            // display name's extension, to jpg.
            val req = baseReq.ops("translate&source_type=${fileType.string}&dest_type=jpg").build()

            if (!TextUtils.isEmpty(docHistoryId)){
                repository.translateDocHistory(req, docHistoryId)
            }else{
                repository.translateDoc(req)
            }

            // The observer is registered after the translate call, and LiveData still passes the
            // latest page-id list to it when it becomes active.
            docPreviewVM.destIds.observe(this@DocPreviewFragment.viewLifecycleOwner) { it ->

                //image
                if (doc.fileType == "image") {
                    ivImagePreview.visibility = View.VISIBLE
                    val options = RequestOptions()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .fallback(R.mipmap.icon_doc_no_photo)
                        .error(R.mipmap.icon_doc_no_photo)

                    val mediaId = it[0]

                    // A long press opens the action menu; returning false leaves the event
                    // unconsumed.
                    ivImagePreview.setOnLongClickListener {
                        popupLongClick(mediaId)
                        false
                    }

                    Glide.with(context!!)
                        .load(DocsCenterUrlConstantManager.instance.getImageByMediaId(mediaId))
                        .apply(options)
                        .into(ivImagePreview)
                }
                else {
                    translateViewPager.visibility = View.VISIBLE
                    adapter = DocPreviewPagerAdapter(activity, it)
                    translateViewPager.adapter = adapter
                }
            }
        }
    }

    private fun initView(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivBack.setImageResource(R.mipmap.icon_back)

        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_more_item_preview)

        ivImagePreview = view.findViewById(R.id.image_photo_view)

        translateViewPager = view.findViewById(R.id.preview_image_pager)

        watermarkView = view.findViewById(R.id.watermark_view)
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }

        // A plain click or a photo tap on the image closes the hosting activity, just like the
        // back button.
        ivImagePreview.setOnClickListener {
            activity?.finish()
        }

        ivImagePreview.setOnPhotoTapListener { _, _, _ ->
            activity?.finish()
        }
    }



    /**
     * Builds the permission menu, removes "move" when canMove is false, and for the transfer
     * detail type replaces the whole list with the transfer menu.
     */
    private fun popupLongClick(imgMediaId: String) {
        var list = makePermissionPopUpList()
        if (!doc.canMove) {
            list.remove(getString(R.string.docs_move))
        }

        if (doc.showDetailType == "DocTransferType") {
            list = makeTransferPopupList()
        }

        popupMoreDialog(
            lifecycleScope,
            activity!!,
            this,
            list,
            makeCommonRequest(activity!!, doc),
            doc as DocShower,
            null,
            "Common",
            true
        )
    }

    /**
     * Prefills the input with the current display name; an empty entry is ignored, so rename runs
     * only for non-empty text.
     */
    fun renameFileDialog(name: String) {

        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
            .apply {
                setTitleText(R.string.doc_more_item_rename)
                setInputHint(R.string.docs_please_input_folder_name)
                setCancelable(true)
                setEditTextLabel(FileData.getFileDisplayName(name), true)
                setOnEditInputListener {
                    if (!TextUtils.isEmpty(it)) {
                        rename(it)
                    }
                }
                setClickBrightColorListener {
                    hideInput(activity)
                }
            }

        dialog.showInput(activity)
        dialog.show()
    }

    /**
     * The third argument to renameFile is true when the doc cannot be moved. A null result leaves
     * doc unchanged; otherwise doc is replaced and a local RECEIVER_ACTION_REFRESH broadcast goes
     * out.
     */
    private fun rename(newName: String) {

        val req = makeCommonRequest(activity!!, doc)
        req.itemId = doc.itemId

        lifecycleScope.launch(Dispatchers.Main) {
            val repository = RepositoryManager.instance.commonRepository
            val newDoc = withContext(Dispatchers.IO) {
                repository.renameFile(req, newName, !doc.canMove)
            }

            if (newDoc != null) {
                this@DocPreviewFragment.doc = newDoc
                context?.let {
                    LocalBroadcastManager.getInstance(it)
                        .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                }
            }
        }
    }

    /**
     * Uses the original-image path for the media id if it exists, otherwise the path keyed by
     * doc.id, creating that directory.
     */
    private fun getPathSaved(imgMediaId: String): String {
        var path = ImageShowHelper.getOriginalPath(activity, imgMediaId)
        if (!FileUtil.isExist(path)) {
            path = ImageShowHelper.getOriginalPath(activity, doc.id)
            File(path).mkdirs()
        }

        return path
    }

    /**
     * Returns an unbuilt builder so initVm can add the ops string before build(); itemId comes
     * from doc.id, not doc.itemId.
     */
    private fun makeCommonRequest(): DocCommonReq.Builder {
        return DocCommonReq
            .Builder(activity)
            .volumeId(doc.volumeId)
            .volumeType(doc.volumeType)
            .ownerCode(doc.ownerCode)
            .itemId(doc.id)
    }

    /**
     * Checks the watermark flag again, so nothing is drawn unless the volume says "show"; the mark
     * is built from the logged-in user's name and username.
     */
    fun showWatermark() {
        //如果是水印
        if (volumeInfo.watermark == "show") {
            watermarkView.visibility = View.VISIBLE

            val user = LoginUserInfo.getInstance().getLoginUserBasic(context)

            val drawWaterMark = DrawWaterMark(
                user.mName,
                user.mUsername,
                -1, -1,
                -1, -1,
                0.0,
                ""
            )

            WaterMarkUtil.setWaterMark(context, watermarkView, drawWaterMark)
        }
    }

    /**
     * Transfer menu: share items need share permission, forward items need forward permission, and
     * the send-link and open-by-others items are also hidden when CustomerHelper.isRfchina is
     * true.
     */
    private fun makeTransferPopupList(): ArrayList<String> {
        val list = ArrayList<String>()

        //这个地方应该根据权限来定显示的选项 分享 下载 转发 转发给其他人
        if (canShareItem(doc.acl)) {
            list.add(getString(R.string.doc_more_item_share))
            list.add(getString(R.string.doc_share_history))
        }

        if (canForwardItem(doc.acl)) {
            if (!CustomerHelper.isRfchina(context)) {
                list.add(getString(R.string.doc_more_item_send_link))
            }
            list.add(getString(R.string.doc_more_item_send_copy))
        }

        if (canDownload(doc.acl) && !CustomerHelper.isRfchina(context)) {
            list.add(getString(R.string.doc_open_by_others))
        }

        return list
    }

    /**
     * The add order here is the order in which the menu shows its items; each entry depends on one
     * check against doc.acl.
     */
    private fun makePermissionPopUpList(): ArrayList<String> {
        val list = ArrayList<String>()

        // Exactly one of the favorite and cancel-favorite items is always present, so the list is
        // never empty.
        if (doc.isFavorite()) {
            list.add(getString(R.string.doc_more_cancel_favorite))
        } else {
            list.add(getString(R.string.doc_more_item_favorite))
        }

        if (canMoveItem(doc.acl)) {
            list.add(getString(R.string.docs_move))
        }

        if (canCopyItem(doc.acl)) {
            list.add(getString(R.string.doc_copy))
        }

        if (canEditItem(doc.acl)) {
            list.add(getString(R.string.doc_more_item_rename))
        }

        // Reset, online edit and edit history need both edit permission and ONLY_OFFICE_ENABLE;
        // online edit also needs a display name that isSupportPreviewOnline accepts.
        if (canEditItem(doc.acl) && AtworkConfig.ONLY_OFFICE_ENABLE) {
            list.add(getString(R.string.doc_reset_file))

            if ( isSupportPreviewOnline(doc.docDisplayName())) {
                list.add(getString(R.string.doc_edit_online))
            }

            list.add(getString(R.string.doc_edit_history))
        }

        //这个地方应该根据权限来定显示的选项 分享 下载 转发 转发给其他人
        if (canShareItem(doc.acl)) {
            list.add(getString(R.string.doc_more_item_share))
            list.add(getString(R.string.doc_share_history))
        }

        if (canDownload(doc.acl)) {
            list.add(getString(R.string.doc_print))
        }

        if (canItemEntry(doc.acl)) {
            list.add(getString(R.string.doc_more_item_attri))
        }

        //可能操作的 “协助成员” 有三，管理协助用户，指定邀请权限用户，邀请成员
        if (canManagerUser(doc.acl)) {
            //协助成员
            list.add(getString(R.string.doc_more_item_assist_member))
        } else {
            if (canInviteUser(doc.acl)) {
                // 权限为“邀请权限” 指定邀请权限
                list.add(getString(R.string.doc_more_item_assist_member))
            } else {
                // 无权限
                if (!CustomerHelper.isRfchina(context)) {
                    list.add(getString(R.string.doc_more_item_assist_member))
                }
            }
        }

        if (canTrashItem(doc.acl)) {
            list.add(getString(R.string.docs_delete))
        }

        // Unlike the transfer menu, both forward items are added here without the isRfchina check.
        if (canForwardItem(doc.acl)) {
            list.add(getString(R.string.doc_more_item_send_link))
            list.add(getString(R.string.doc_more_item_send_copy))
        }

        return list
    }
}
