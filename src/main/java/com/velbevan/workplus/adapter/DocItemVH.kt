/*
 * Holds one row view, typed as CommonTextLabelItem, so the adapter can bind it.
 */
package com.velbevan.workplus.adapter

import android.view.View

import com.velbevan.workplus.ui.component.item.CommonTextLabelItem
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

class DocItemVH(view: View?) : BaseViewHolder(view) {

    /**
     * Throws unless the given view is a non-null CommonTextLabelItem.
     */
    var docItem = (view as CommonTextLabelItem)
}
