/*
 * View holder that needs its view to be a DocShareHistoryItem; any other view throws on
 * construction.
 */
package com.prirator.ui.common

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.share.component.DocShareHistoryItem

class DocShareHistoryVH(view: View) : BaseViewHolder(view){
    var item : DocShareHistoryItem = view as DocShareHistoryItem
}
