/*
 * Shows the attributes of one document or folder: its type icon, its name and a list of labelled
 * rows. On view creation the fragment reads the item from its arguments, asks the common
 * repository for the item's current ACL record and rebuilds the rows from the returned doc. The
 * rename arrow is shown only when `canEditItem` allows it. A rename runs through an input dialog
 * and a repository call, then redraws the rows and sends a local refresh broadcast. When
 * `openDocPath` is set, tapping the path row opens the parent folder in DocDirActivity.
 */
package com.prirator.ui.protal

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.adapter.CommonTextLabelAdapter
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.vo.CommonTextLabel
import com.velbevan.workplus.ui.component.item.drawableRight
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.model.Doc
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.utli.canEditItem
import com.prirator.utli.getDocCreateDateViewTime
import com.prirator.utli.getDocDirNameInPath
import com.prirator.utli.rebuildNamePath
import com.prirator.utli.startActivityForResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.FileMediaTypeUtil

class DocAttrFragment : DocsCenterBaseFragment() {
    /**
     * The arguments must carry INTENT_DOC_PARAMS, because initData reads this property right after
     * the optional assignment. The argument copy is later replaced by the repository's doc and
     * then by each successful rename result.
     */
    private lateinit var doc: Doc


    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView

    private lateinit var ivFileType: ImageView
    private lateinit var tvFileName: TextView
    private lateinit var ivFileRenameArrow: ImageView


    private lateinit var rvDocInfoList: RecyclerView

    /**
     * The adapter holds this same list instance. buildListData clears and refills it in place and
     * then notifies the adapter, so the list must never be reassigned.
     */
    private val infoList = ArrayList<CommonTextLabel>()

    /**
     * Controls whether the path row shows an indicator and reacts to taps. It is also forwarded to
     * the repository's renameFile call.
     */
    private var openDocPath: Boolean = false

    private val adapter: CommonTextLabelAdapter = CommonTextLabelAdapter(infoList)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_attr
    }


    /**
     * The order matters: initData writes into the views found by initViews, and the listeners use
     * the adapter and views that both steps prepare.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        initListener()
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack.setImageResource(R.mipmap.icon_back)
        tvTitle.setText(getString(R.string.doc_more_item_attri))

        ivFileType = view.findViewById(R.id.iv_file_type)
        tvFileName = view.findViewById(R.id.tv_file_name)
        ivFileRenameArrow = view.findViewById(R.id.iv_rename_arrow)
       rvDocInfoList = view.findViewById(R.id.rv_doc_info_list)
        rvDocInfoList.adapter = adapter
    }

    private fun initData() {
        // With no arguments, nothing is filled in and no repository request is made.
        val arguments = arguments ?: return

        if (arguments["INTENT_DOC_PARAMS"]!=null) {
            this.doc = arguments["INTENT_DOC_PARAMS"] as Doc
        }

        if (arguments["INTENT_OPEN_FILE_PATH"]!=null) {
            this.openDocPath = arguments["INTENT_OPEN_FILE_PATH"] as Boolean
        }

        tvFileName.text = this.doc.docDisplayName

        // Matched case-insensitively, so "File" also counts. For example, a display name of
        // "report.pdf" gives its extension to FileMediaTypeUtil for the icon. Any other docType
        // gets the folder icon.
        val fileType = if (doc.docType.equals("file",true)) {
            val fileExtension = FileData.getFileExtension(doc.docDisplayName)
            FileMediaTypeUtil.getFileTypeByExtension(fileExtension)
        } else {
            R.mipmap.icon_doc_folder
        }

        ivFileType.setImageResource(fileType)

        // The request is built from the argument doc's ids. Until it returns, only the name and
        // icon from the arguments are on screen, and the rows are filled from result.doc.
        lifecycleScope.launch(Dispatchers.Main) {
            val repository = RepositoryManager.getInstance().getCommonRepository()
            val req = makeRequest()
            val result = repository.getCurrentItemAcl(req)

            this@DocAttrFragment.doc = result.doc

            if (canEditItem(doc.acl)) {
                ivFileRenameArrow.visibility = View.VISIBLE
            } else {
                ivFileRenameArrow.visibility  = View.GONE
            }

            buildListData()
        }

    }

    /**
     * Rows are appended in a fixed order, and the click listener uses positions in this list. With
     * an editor there are 7 rows and the path row is at index 5. Without an editor there are 5
     * rows and the path row is at index 3.
     */
    fun buildListData() {
        infoList.clear()

        val creator = CommonTextLabel(leftText = getString(R.string.doc_creator), rightText = doc.owner.name)
        infoList.add(creator)

        val createTime = CommonTextLabel(leftText = getString(R.string.doc_create_time), rightText = getDocCreateDateViewTime(this@DocAttrFragment.doc.createTime, "yyyy-MM-dd HH:mm"))
        infoList.add(createTime)

        // The latest-editor and edit-time rows appear only as a pair, and only when an editor
        // exists.
        if (doc.editor!=null) {
            val editor = CommonTextLabel(leftText = getString(R.string.doc_latest_editor), rightText = doc.editor?.name!!)
            infoList.add(editor)

            val modifyTime = CommonTextLabel(leftText = getString(R.string.doc_latest_edit_time), rightText = getDocCreateDateViewTime(this@DocAttrFragment.doc.modifyTime, "yyyy-MM-dd HH:mm"))
            infoList.add(modifyTime)
        }

        val fileSize = CommonTextLabel(leftText = getString(R.string.doc_file_size),
        rightText = FileUtil.formatFromSize(this.doc.fileSize()).toString())
        infoList.add(fileSize)

        // The path row shows the indicator icon only when navigation is enabled. Otherwise -1 is
        // passed as the drawable resource.
        val indicatorResId = if (openDocPath) R.mipmap.icon_common_text_item_indicator else -1
        // This is the only row given an itemType. The click listener relies on that to recognise
        // the path row.
        val filePath = CommonTextLabel(itemType = "ItemTypeDocPath", leftText = getString(R.string.doc_file_path), rightText = rebuildNamePath(doc.namePath), rightDrawableRes = indicatorResId, rightDrawablePos = drawableRight)
        infoList.add(filePath)

        val downloadTimes = CommonTextLabel(leftText = getString(R.string.doc_download_times),
            rightText = this@DocAttrFragment.doc.downloads.toString())
        infoList.add(downloadTimes)

        adapter.notifyDataSetChanged()
    }

    private fun makeRequest() : DocCommonReq {
        return DocCommonReq.Builder(activity)
                .volumeId(doc.volumeId)
                .volumeType(doc.volumeType)
                .ownerCode(doc.ownerCode)
                .itemId(doc.itemId)
                .build()
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }

        ivFileRenameArrow.setOnClickListener {
            renameFileDialog(tvFileName.text.toString())
        }

        adapter.setOnItemClickListener { _, _, position ->
            if (ListUtil.isEmpty(infoList)) {
                return@setOnItemClickListener
            }

            val item = infoList[position]

            // Every row except the path row has an empty itemType, so taps on those rows are
            // ignored.
            if (TextUtils.isEmpty(item.itemType)) {
                return@setOnItemClickListener
            }

            if (!openDocPath) {
                return@setOnItemClickListener
            }

            // Opens the parent folder of this item. It uses the item's parentId, takes the folder
            // name from namePath and marks the request as a directory path from global search. The
            // result comes back under request code 10051.
            val intent = Intent()
            intent.putExtra(
                "INTENT_PARAMS",
                DocIntentParams(
                    volumeId = this@DocAttrFragment.doc.volumeId,
                    volumeType = this@DocAttrFragment.doc.volumeType,
                    ownerCode = this@DocAttrFragment.doc.ownerCode,
                    parentId = doc.parentId,
                    displayName = getDocDirNameInPath(
                        doc.namePath),
                        pin = doc.pin

                )
            )
            intent.putExtra("INTENT_DOC_IS_DIR_PATH",true )
            intent.putExtra("INTENT_IS_GLOBAL_SEARCH",true )
            startActivityForResult(this, "com.velbevan.workplus.module.docs_center.activity.DocDirActivity", intent, 10051)
        }
    }


    /**
     * The input box is prefilled with `FileData.getFileDisplayName` of the current name. An empty
     * entry is ignored, so no rename is sent.
     */
    private fun renameFileDialog(oldName: String) {
        val atworkAlertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        atworkAlertDialog.setTitleText(R.string.doc_more_item_rename)
        atworkAlertDialog.setInputHint(R.string.docs_please_input_folder_name)
        atworkAlertDialog.setCancelable(true)
        atworkAlertDialog.setEditTextLabel(FileData.getFileDisplayName(oldName), true)
        atworkAlertDialog.setOnEditInputListener {
            if (TextUtils.isEmpty(it)) {
                return@setOnEditInputListener
            }
            rename(it)
        }
        // The bright button only hides the soft keyboard. Submission is handled by the edit-input
        // listener above.
        atworkAlertDialog.setClickBrightColorListener {
            atworkAlertDialog.hideInput(activity)
        }
        atworkAlertDialog.showInput(activity)
        atworkAlertDialog.show()
    }

    /**
     * The rename runs on the IO dispatcher. A null result leaves the screen and the stored doc
     * unchanged.
     */
    private fun rename(newName: String) {
        val docCommonReq = makeRequest().apply {
            this.itemId = doc.itemId
        }

        lifecycleScope.launch(Dispatchers.Main) {
            val repository = RepositoryManager.getInstance().getCommonRepository()

            val newDoc = withContext(Dispatchers.IO) {
                repository.renameFile(docCommonReq, newName, openDocPath)
            }

            if (newDoc!=null) {
                this@DocAttrFragment.doc = newDoc
                // The name label shows the text the user typed, while every other row is rebuilt
                // from the returned doc.
                tvFileName.text = newName
                buildListData()
                // RECEIVER_ACTION_REFRESH is sent only while the fragment still has a context, so
                // other screens can reload their lists.
                context?.let {
                    LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                }
            }
        }

    }


}

/**
 * Holds the same value as the literal itemType given to the path row in buildListData.
 */
const val ItemTypeDocPath = "ItemTypeDocPath"
