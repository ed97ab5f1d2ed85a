/*
 * Lists Volume entries as VolumeSpaceItem rows and passes each bound Volume to its row's setData.
 */
package com.prirator.ui.common

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.model.Volume
import com.prirator.ui.share.component.VolumeSpaceItem

class VolumeSpaceAdapter(docList: List<Volume> = arrayListOf()) : BaseQuickAdapter<Volume, VolumeSpaceItemVH>(docList) {

    val selectedItems = arrayListOf<String>()
    var selectMode = false

    /**
     * A new VolumeSpaceItem is created for each holder and reused for later positions through
     * convert.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): VolumeSpaceItemVH {
        val docItem = VolumeSpaceItem(mContext)
        return VolumeSpaceItemVH(docItem)
    }

    override fun convert(helper: VolumeSpaceItemVH?, item: Volume) {
        helper?.item?.setData(item)
    }

}
