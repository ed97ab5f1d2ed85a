/*
 * Holder whose root view must be a RoleViewItem; the cast throws for any other view or for null.
 */
package com.prirator.ui.common

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.assistant.component.RoleViewItem

class DocItemRoleViewVH(itemView: View?) : BaseViewHolder(itemView) {

    var docItem: RoleViewItem

    init {
        docItem = itemView as RoleViewItem
    }
}
