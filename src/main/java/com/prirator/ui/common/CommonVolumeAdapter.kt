/*
 * Adapter that creates a DocExpandableChildItem per row and sets its title from that row's Volume.
 */
package com.prirator.ui.common

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.model.Volume
import com.prirator.ui.inter.IVolumeItemListener
import com.prirator.ui.protal.component.DocExpandableChildItem

class CommonVolumeAdapter(
    var volumeList: List<Volume> = mutableListOf()
    , val listener: IVolumeItemListener?
, val moveMode : Int) : BaseQuickAdapter<Volume, DocVolumeVH>(volumeList) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocVolumeVH {
        // listener may be null, and moveMode is fixed for the adapter's life; both are handed
        // unchanged to every row.
        val docItem = DocExpandableChildItem(mContext, listener, moveMode)
        return DocVolumeVH(docItem)
    }

    override fun convert(helper: DocVolumeVH?, item: Volume?) {
        // item is nullable here and is passed to setTitle without a check.
        helper?.let { docItem ->
            docItem.item?.setTitle(item)
        }
    }

}
