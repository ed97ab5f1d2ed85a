/*
 * Adapter that builds one CommonDocItem per row, each sharing the listener and docItemParams given
 * at construction, and binds a DocShower to it together with the adapter's selection state.
 * convert reads selectMode and selectedItems at bind time, so rows already on screen keep their
 * old look until they are bound again.
 */
package com.prirator.ui.common

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShower
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.ui.protal.component.CommonDocItem

class CommonDocsAdapter(
    var docList: List<DocShower> = mutableListOf(),
    var listener: IDocItemFunctionListener,
    val docItemParams: DocItemParams
) : BaseQuickAdapter<DocShower, DocItemVH>(docList) {
    var selectMode: Boolean = false
    /**
     * Holds collectionId values; a row is drawn as selected when its item's collectionId() is
     * contained here.
     */
    val selectedItems = arrayListOf<String>()
    var defItemCount = -1

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocItemVH {
        val docItem = CommonDocItem(mContext, listener, docItemParams)
        return DocItemVH(docItem)
    }

    override fun convert(helper: DocItemVH?, item: DocShower) {
        helper?.let { docItem ->
            docItem.docItem?.setDocData(item, selectMode, selectedItems.contains(item.collectionId()))
        }
    }

    // -1 shows all items; otherwise only defItemCount items when the list has at least that many
    override fun getItemCount(): Int {
        // E.g. defItemCount 3 with 10 items gives 3, but with 2 items 3 exceeds 2, so both show.
        if (defItemCount != -1 && defItemCount <= super.getItemCount()) {
            return defItemCount
        }

        return super.getItemCount()
    }


}
