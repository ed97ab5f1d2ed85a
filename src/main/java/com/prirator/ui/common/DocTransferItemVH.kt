/*
 * View holder exposing its row as CommonDocTransferItem; a null or different view throws on
 * construction.
 */
package com.prirator.ui.common

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.transfer.component.CommonDocTransferItem

class DocTransferItemVH(view: View?) : BaseViewHolder(view) {
    var item : CommonDocTransferItem = view as CommonDocTransferItem
}
