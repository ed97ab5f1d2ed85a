/*
 * Adapter that creates a CommonDocTransferItem per row and fills it with that row's DocTransfer.
 */
package com.prirator.ui.common

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.model.DocTransfer
import com.prirator.ui.inter.ITransferItemClickListener
import com.prirator.ui.transfer.component.CommonDocTransferItem

class CommonTransferDocsAdapter(
    docList: List<DocTransfer> = mutableListOf()
, val listener: ITransferItemClickListener
) : BaseQuickAdapter<DocTransfer, DocTransferItemVH>(docList) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocTransferItemVH {
        // Every row gets the same listener given at construction, so its callbacks must tell rows
        // apart from what the row passes back.
        val docItem = CommonDocTransferItem(mContext, listener)
        return DocTransferItemVH(docItem)
    }

    override fun convert(helper: DocTransferItemVH?, item: DocTransfer) {
        helper?.let { docItem ->
            docItem.item?.setTransferData(item)
        }
    }

}
