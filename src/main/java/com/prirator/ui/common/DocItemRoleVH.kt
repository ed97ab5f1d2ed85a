/*
 * Holder whose root view must be a RoleItem; the cast throws for any other view or for null.
 */
package com.prirator.ui.common

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.assistant.component.RoleItem

class DocItemRoleVH(itemView: View?) : BaseViewHolder(itemView) {

    var docItem: RoleItem

    init {
        docItem = itemView as RoleItem
    }
}
