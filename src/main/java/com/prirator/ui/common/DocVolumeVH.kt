/*
 * View holder exposing its row as DocExpandableChildItem; any other view makes construction throw
 * ClassCastException.
 */
package com.prirator.ui.common

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.protal.component.DocExpandableChildItem

class DocVolumeVH(view: View) : BaseViewHolder(view) {
    var item: DocExpandableChildItem = view as DocExpandableChildItem
}
