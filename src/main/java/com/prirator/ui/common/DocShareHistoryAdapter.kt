/*
 * Lists Volume entries as DocShareHistoryItem rows, one per holder; binding calls the row's
 * setData with no arguments, so nothing from the Volume is passed in.
 */
package com.prirator.ui.common

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.model.Volume
import com.prirator.ui.share.component.DocShareHistoryItem

class DocShareHistoryAdapter(var volumeList : List<Volume> = arrayListOf()) : BaseQuickAdapter<Volume, DocShareHistoryVH>(volumeList){

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocShareHistoryVH {
        val docItem = DocShareHistoryItem(mContext)
        return DocShareHistoryVH(docItem)
    }

    override fun convert(helper: DocShareHistoryVH?, item: Volume?) {
        helper?.item?.setData()
    }

}
