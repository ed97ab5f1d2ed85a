/*
 * Builds one row of a document's edit history. The constructor inflates the row layout and binds
 * its views. setHistoryData then fills the version label, name, size, owner and modified time for
 * one entry and wires the more button. Clicks on that button are passed, with the entry and its
 * position, to the optional listener.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.prirator.R
import com.prirator.model.DocEditHistory
import com.prirator.ui.inter.IDocHistoryItemListener
import com.prirator.utli.getDocCreateDateViewTime

class DocHistoryItem : RelativeLayout {


    var listener: IDocHistoryItemListener? = null

    private lateinit var ivMore: ImageView
    private lateinit var tvHistoryVersion: TextView
    private lateinit var tvDocName: TextView
    private lateinit var tvDocSize: TextView
    private lateinit var tvDocOwner: TextView
    private lateinit var tvDocCreateDate: TextView

    /**
     * The listener may be null, and it can be replaced later through the public property.
     */
    constructor(context: Context, listener: IDocHistoryItemListener?) : super(context) {
        var sysService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        var layoutInflater = sysService as LayoutInflater

        var view = layoutInflater.inflate(R.layout.view_doc_edit_history_item, this)
        this.listener = listener
        initView(view)
    }

    fun setHistoryData(item: DocEditHistory, pos: Int) {
        // 历史版本
        tvHistoryVersion.apply {
            // Position 0 is shown as the latest version in blue; any other position shows the
            // formatted in-version text with pos as its argument, e.g. pos 3 passes 3.
            if (pos == 0) {
                setTextColor(ContextCompat.getColor(context, R.color.blue_lock))
                text = context.getString(R.string.doc_history_latest_version)
            } else {
                setTextColor(ContextCompat.getColor(context, R.color.docs_black_333333))
                text = context.getString(R.string.doc_history_in_version, pos)
            }
        }
        // 文件名称
         tvDocName.text = item.docDisplayName
        // 文件大小
        tvDocSize.text = FileUtil.formatFromSize(item.size)
        // 创建者
        tvDocOwner.text = item.owner.name
        // 修改时间
        tvDocCreateDate.text = getDocCreateDateViewTime(item.modifyTime, "yyyy-MM-dd HH:mm")

        // Rebinding the click listener on every call makes a reused row report the entry and
        // position it now shows, not earlier ones.
        initListener(item, pos)
    }

    private fun initView(view: View) {
        ivMore = view.findViewById(R.id.iv_doc_edit_history_more)
        tvHistoryVersion = view.findViewById(R.id.tv_doc_version)
        tvDocName = view.findViewById(R.id.tv_docs_name)
        tvDocSize = view.findViewById(R.id.tv_docs_size)
        tvDocOwner = view.findViewById(R.id.tv_docs_owner)
        tvDocCreateDate = view.findViewById(R.id.tv_share_date)
    }

    private fun initListener(item: DocEditHistory, pos: Int) {
        ivMore.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // With no listener set, the click does nothing.
                listener?.onDocItemMoreClick(item, pos)
            }
        })
    }

}
