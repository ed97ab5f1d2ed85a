/*
 * Holder whose root view must be a DocHistoryItem; the cast throws for any other view or for null.
 */
package com.prirator.ui.common

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.protal.component.DocHistoryItem

class DocHistoryItemVH(itemView: View?) : BaseViewHolder(itemView) {

    var docItem: DocHistoryItem

    init {
        docItem = itemView as DocHistoryItem
    }
}
