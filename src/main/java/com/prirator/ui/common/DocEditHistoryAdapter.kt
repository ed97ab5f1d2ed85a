/*
 * Adapter that creates a DocHistoryItem per row, sharing one listener, and binds each
 * DocEditHistory entry together with the holder's realPosition. getItemCount can cap the rows
 * shown.
 */
package com.prirator.ui.common

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.model.DocEditHistory
import com.prirator.ui.inter.IDocHistoryItemListener
import com.prirator.ui.protal.component.DocHistoryItem

class DocEditHistoryAdapter(
    var docList: List<DocEditHistory> = mutableListOf(),
    var listener: IDocHistoryItemListener
) : BaseQuickAdapter<DocEditHistory, DocHistoryItemVH>(docList) {
    var selectMode: Boolean = false
    val selectedItems = arrayListOf<String>()
    var defItemCount = -1

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocHistoryItemVH {
        val docItem = DocHistoryItem(mContext, listener)
        return DocHistoryItemVH(docItem)
    }

    override fun convert(helper: DocHistoryItemVH?, item: DocEditHistory) {
        // The holder's realPosition goes in alongside the entry, so the row view receives a
        // position as well as the data.
        helper?.let { docItem ->
            docItem.docItem?.setHistoryData(item, helper.realPosition)
        }
    }

    // -1 shows all items; otherwise only defItemCount items when the list has at least that many
    override fun getItemCount(): Int {
        // E.g. defItemCount 5 with 12 entries gives 5; with 4 entries 5 exceeds 4, so all 4 show.
        if (defItemCount != -1 && defItemCount <= super.getItemCount()) {
            return defItemCount
        }

        return super.getItemCount()
    }


}
