/*
 * Builds a list-row view for a shared document. The only constructor inflates a layout into this
 * ConstraintLayout and then caches the child views in lateinit properties: the type icon, name,
 * size, visits, downloads, expiry, members and set-expiry icon. Those properties must be filled by
 * initView before anything reads them, and the constructor guarantees this by calling it right
 * after inflation.
 */
package com.prirator.ui.share.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.prirator.R

class DocShareHistoryItem : ConstraintLayout {

    private lateinit var ivDocType: ImageView
    private lateinit var tvDocName: TextView
    private lateinit var tvDocSize: TextView
    private lateinit var tvVisits: TextView
    private lateinit var tvDownloads: TextView
    private lateinit var tvOverdue: TextView
    private lateinit var tvShareMem: TextView
    private lateinit var ivSetOverdue: ImageView


    constructor(context: Context) : super(context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated children to this view and returns this
        // view, so the lookups in initView search its own subtree.
        val rootView = layoutInflater.inflate(R.layout.view_volume_space_item, this)
        initView(rootView)
    }

    fun setData() {

        /**
         *
         * TODO 绑定数据
         *
         */
    }


    private fun initView(rootView: View) {
        ivDocType = rootView.findViewById(R.id.iv_doc_type)
        tvDocName = rootView.findViewById(R.id.tv_doc_name)
        tvDocSize = rootView.findViewById(R.id.tv_doc_size)
        tvVisits = rootView.findViewById(R.id.tv_rest_visit_times)
        tvDownloads = rootView.findViewById(R.id.tv_total_download_times)
        tvOverdue = rootView.findViewById(R.id.tv_doc_overdue_time)
        tvShareMem = rootView.findViewById(R.id.tv_share_member)
        ivSetOverdue = rootView.findViewById(R.id.iv_set_share_overdue)
    }
}
