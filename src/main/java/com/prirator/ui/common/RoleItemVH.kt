/*
 * View holder exposing its row as CommonRoleItem; a null or different view throws when
 * constructed.
 */
package com.prirator.ui.common

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.assistant.component.CommonRoleItem

class RoleItemVH(view: View?) : BaseViewHolder(view) {
    var docItem: CommonRoleItem = view as CommonRoleItem
}
