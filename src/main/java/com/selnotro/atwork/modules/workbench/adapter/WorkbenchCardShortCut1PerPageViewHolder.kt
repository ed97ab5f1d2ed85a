package com.selnotro.atwork.modules.workbench.adapter

import android.view.View

import com.selnotro.atwork.modules.workbench.component.WorkbenchShortcutCardItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** The holder of a shortcut page: its one entry's view. */
class WorkbenchCardShortCut1PerPageViewHolder(itemView: View) : BaseViewHolder(itemView) {

    val cardItemView: WorkbenchShortcutCardItemView = itemView as WorkbenchShortcutCardItemView
}
