/*
 * Renders one document row in a list, as a RelativeLayout that inflates view_docs_item and caches
 * its child views in initView during construction. The lateinit fields must be assigned before
 * setDocData runs. setDocData binds a DocShower on each call. It sets control visibility from the
 * multi-select flag, docItemParams.moveMode and the collection type, then picks the type icon,
 * styles the expiry date and fills the optional path. It builds the description through
 * getDocDesc, which branches on adapterType. Last, it rebinds click listeners that pass the
 * current doc to the IDocItemFunctionListener, so clicks do nothing while listener is null.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.prirator.R
import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShower
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.utli.docDirShowMore
import com.prirator.utli.getDeadlineText
import com.prirator.utli.getDocAbsPath
import com.prirator.utli.getDocCreateDateViewTime
import com.prirator.utli.getDocRemotePath

import java.io.File

import utils.FileMediaTypeUtil

/**
 * docItemParams is read on every bind: moveMode, showShareType, showDocPath and adapterType all
 * steer the layout.
 */
class CommonDocItem(context: Context, var listener: IDocItemFunctionListener?, val docItemParams: DocItemParams): RelativeLayout(context) {

    private lateinit var viewSelectMode: View
    private lateinit var cbSelectIcon: CheckBox
    private lateinit var cbFlagIcon: CheckBox
    private lateinit var ivDocType: ImageView
    private lateinit var ivSharedIndicator: ImageView
    private lateinit var ivMore: ImageView
    private lateinit var tvDocName: TextView
    private lateinit var tvDocDesc: TextView
    private lateinit var viewOverdue: View
    private lateinit var tvOverdueDate: TextView
    private lateinit var tvDocPath: TextView

    private lateinit var tvShareMember: TextView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)  as LayoutInflater
        // Passing this as root attaches the inflated layout directly to this view, so the view
        // returned is this layout and the ids below resolve under it.
        val view = inflater.inflate(R.layout.view_docs_item, this)

        initView(view)
    }

    fun setDocData(doc: DocShower, isMultiMode: Boolean, isSelected: Boolean) {
        // The selection area shows in multi-select mode, in moveMode 4 or for a doc whose
        // collectionType is "favorite", even when not in multi-select mode.
        viewSelectMode.visibility = if (isMultiMode || docItemParams.moveMode == 4 || "favorite" == doc.collectionType()) VISIBLE else GONE
        cbFlagIcon.visibility = if (!isMultiMode && "favorite" == doc.collectionType()) VISIBLE else GONE
        // Example: a file, not multi-select, moveMode 0, gives VISIBLE; a directory needs
        // docDirShowMore(acl) to be true. INVISIBLE rather than GONE keeps the button's space so
        // rows stay aligned.
        ivMore.visibility = if (!isMultiMode && docItemParams.moveMode == 0 && (docDirShowMore(doc.acl()) || !doc.docType().equals(
                DocTypeDir, ignoreCase = true)
        )) VISIBLE else INVISIBLE

        if ("DocType" == docItemParams.showShareType) {
            //对于分享类型重置icon
            ivMore.setImageResource(R.mipmap.icon_doc_set_overdue)
        }

        if (doc.docType().equals(DocTypeFile, ignoreCase = true)) {
            // Only file and directory types set an icon, so any other docType keeps whatever icon
            // the row already had.
            ivDocType.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(doc.fileExtension()))
        }
        if (doc.docType().equals(DocTypeDir, ignoreCase = true)) {
            ivDocType.setImageResource(R.mipmap.icon_doc_folder)
            // Directories get a checkbox only in multi-select mode, while other types also get one
            // in moveMode 4.
            cbSelectIcon.visibility = if (isMultiMode) VISIBLE else GONE
        } else {
            cbSelectIcon.visibility = if (isMultiMode || docItemParams.moveMode == 4) VISIBLE else GONE
        }

        ivSharedIndicator.visibility = if (doc.isFileShared()) VISIBLE else GONE
        tvDocName.text = StringUtils.middleEllipse(doc.docDisplayName(), 35, 8, 8, 8)

        //设置文档有效期
        if (doc.expireTime() < 9999999999999L) {
            // An expireTime below 9999999999999L counts as having an expiry. This branch forces
            // the more button visible, overriding the rule set above.
            viewOverdue.visibility = VISIBLE
            tvOverdueDate.visibility = VISIBLE
            ivMore.visibility = VISIBLE
            val deadlineText = getDeadlineText(doc.expireTime())
            tvOverdueDate.text = deadlineText

            // Expiry is detected by matching the text getDeadlineText returned against the
            // expires-tips string, not by comparing times.
            if (context.getString(R.string.doc_file_expires_tips) == deadlineText) {
                //已过期
                if ("DocType" == docItemParams.showShareType) ivMore.visibility = INVISIBLE
                tvOverdueDate.setTextColor(ContextCompat.getColor(context, R.color.red))
                tvDocName.setTextColor(ContextCompat.getColor(context, R.color.common_text_color_999))
            } else {
                tvOverdueDate.setTextColor(ContextCompat.getColor(context, R.color.blue_lock))
                tvDocName.setTextColor(ContextCompat.getColor(context, R.color.common_text_color))
            }
        } else {
            // The name colour is reset here because a reused row may still carry the grey expired
            // colour.
            viewOverdue.visibility = GONE
            tvOverdueDate.visibility = GONE
            tvDocName.setTextColor(ContextCompat.getColor(context, R.color.common_text_color))
        }

        if (docItemParams.showDocPath) { //显示资源库路径
            tvDocPath.visibility = VISIBLE
            // Nothing sets tvDocPath back to GONE when showDocPath is false.
            tvDocPath.text = getDocRemotePath(doc.docRemotePath())
        }

        // getDocDesc also has side effects: the share branch shows tvShareMember and the common
        // branch sets tvDocDesc's left drawable.
        tvDocDesc.text = getDocDesc(doc)
        cbSelectIcon.isChecked = isSelected
        // Listeners are replaced on each bind, so a click always reports the doc bound last.
        initListener(doc)
    }

    private fun getDocDesc(doc: DocShower): String {
        val desc = StringBuilder()
        // Only adapterType "Share" takes the share-statistics text; every other value, null
        // included, takes the owner/time text.
        when (docItemParams.adapterType) {
            "Share" -> getShareTypeDesc(doc, desc)
            else -> getCommonDesc(doc, desc)
        }
        return desc.toString()
    }

    /**
     * Example with formatted size S, not expired, visits 3 and downloads 5: "S " + rest-times
     * label + "3 " + total label + "5". An expired doc gets only "S " + total label + downloads.
     */
    private fun getShareTypeDesc(doc: DocShower, desc: StringBuilder) {
        //size / 剩余下载次数 / 总下载次数
        tvShareMember.visibility = VISIBLE
        tvShareMember.text = context.getString(R.string.doc_share_editor) + " " + doc.owner().name
        val fileSize = FileUtil.formatFromSize(doc.fileSize())
        if (!TextUtils.isEmpty(fileSize)) desc.append(fileSize).append(" ")
        // Expired means expireTime is at or before the current time in milliseconds.
        if (doc.expireTime() - TimeUtil.getCurrentTimeInMillis() <= 0) { //过期
            desc.append(context.getString(R.string.doc_total_downloads)).append(doc.downloads())
            return
        }
        // A visits value of -1 skips the remaining-downloads part, leaving size and total
        // downloads.
        if (-1 != doc.visits()) {
            desc.append(context.getString(R.string.doc_download_rest_times)).append(doc.visits())
        }
        desc.append(" ").append(context.getString(R.string.doc_total_downloads)).append(doc.downloads())
    }

    private fun getCommonDesc(doc: DocShower, desc: StringBuilder) {
        // An unreachable doc returns with just the not-authorised-or-deleted text, before the
        // downloaded icon is updated.
        if (!doc.reachable()) { //权限被收回或文档处于回收站状态
            desc.append(context.getString(R.string.doc_not_auth_or_deleted))
            return
        }
        // The local copy is looked up under the logged-in user's doc directory for this doc's
        // path, named md5 + "_" + display name.
        val path =  AtWorkDirUtils.getInstance().getDocDir(LoginUserInfo.getInstance().getLoginUserUserName(BaseApplicationLike.baseContext),
            getDocAbsPath(doc)) + doc.md5() + "_" + doc.docDisplayName()
        val file = File(path)
        // The downloaded icon shows only when that file exists and its byte length equals
        // fileSize, so a partial download shows no icon.
        if (file.exists() && (file.length() == doc.fileSize())) {
            tvDocDesc.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_doc_downloaded), null, null, null)
        } else {
            tvDocDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        // Here the type check is case-sensitive, unlike the ignoreCase checks in setDocData.
        if (doc.docType() == DocTypeFile) desc.append(FileUtil.formatFromSize(doc.fileSize())).append(" · ")
        // The suffix reads owner, modify time and an "updated" label when modifyTime is later than
        // createTime, otherwise a "created" label.
        desc.append(doc.ownerName()).append(" ")
            .append(getDocCreateDateViewTime(doc.modifyTime(), "yyyy-MM-dd HH:mm"))
            .append(" ").append(context.getString(if (doc.modifyTime() > doc.createTime()) R.string.doc_update else R.string.doc_create))
    }

    private fun initView(view: View) {
        viewSelectMode = view.findViewById(R.id.fl_select_mode_layout)
        cbSelectIcon = view.findViewById(R.id.ck_docs_select)
        cbFlagIcon = view.findViewById(R.id.ck_docs_flag)
        ivDocType = view.findViewById(R.id.iv_docs_type)
        ivSharedIndicator = view.findViewById(R.id.iv_docs_shared_indicate)
        ivMore = view.findViewById(R.id.iv_docs_more)
        tvDocName = view.findViewById(R.id.tv_docs_name)
        tvDocDesc = view.findViewById(R.id.tv_desc)
        viewOverdue = view.findViewById(R.id.fl_doc_other_tip_layout)
        tvOverdueDate = view.findViewById(R.id.tv_overdue_tip)
        tvDocPath = view.findViewById(R.id.tv_docs_path)
        tvShareMember = view.findViewById(R.id.tv_share_member)
    }

    private fun initListener(doc: DocShower) {
        cbFlagIcon.setOnClickListener {
            listener?.onDocFavoriteClick(doc)
        }
        ivMore.setOnClickListener {
            listener?.onDocItemMoreClick(doc, docItemParams)
        }
    }
}
