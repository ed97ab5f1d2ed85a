/*
 * View holder exposing its row as OrgListItem; a null or different view throws on construction.
 */
package com.prirator.ui.common

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.protal.component.OrgListItem

class OrgItemVH (view: View?) : BaseViewHolder(view) {
    var docItem: OrgListItem = view as OrgListItem
}
