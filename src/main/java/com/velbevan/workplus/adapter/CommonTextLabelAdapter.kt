/*
 * Supplies a list of CommonTextLabel values to a recycler list. Each row gets a new
 * CommonTextLabelItem view wrapped in DocItemVH, and binding hands the item to that view's
 * setTextLabel. The number of rows reported can be capped below the list size.
 */
package com.velbevan.workplus.adapter

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.item.CommonTextLabelItem
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.vo.CommonTextLabel

class CommonTextLabelAdapter(var textList: MutableList<CommonTextLabel> = mutableListOf())
        : BaseQuickAdapter<CommonTextLabel, DocItemVH>(textList) {

    var selectMode = false

    val selectedItems = ArrayList<String>()

    var defItemCount = -1

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocItemVH {
        val docItem = CommonTextLabelItem(this.mContext)

        return DocItemVH(docItem)
    }

    override fun convert(helper: DocItemVH?, item: CommonTextLabel) {
        helper?.docItem?.setTextLabel(item)
    }

    // defItemCount caps the number of shown items; -1 means no cap
    override fun getItemCount(): Int {
        // A cap larger than the list is ignored. With 10 items, a cap of 3 shows 3 rows and a cap
        // of 20 shows 10.
        return if (defItemCount == -1 || defItemCount > super.getItemCount()) {
            super.getItemCount()
        } else {
            defItemCount
        }
    }
}
