/*
 * Holds a list row and exposes it as CommonDocItem; a null or different view throws on
 * construction.
 */
package com.prirator.ui.common

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.protal.component.CommonDocItem

class DocItemVH(view: View?) : BaseViewHolder(view) {
    var docItem : CommonDocItem = view as CommonDocItem
}
