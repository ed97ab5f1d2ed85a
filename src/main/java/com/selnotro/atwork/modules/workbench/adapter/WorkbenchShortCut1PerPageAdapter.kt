/*
 * Binds shortcut card items to a recycler list in which each row is a freshly built
 * WorkbenchShortcutCardItemView; the base adapter calls the create method for new rows and convert
 * on each bind.
 */
package com.selnotro.atwork.modules.workbench.adapter

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchShortcutCardItem
import com.selnotro.atwork.modules.workbench.component.WorkbenchShortcutCardItemView

class WorkbenchShortCut1PerPageAdapter(dataList: MutableList<WorkbenchShortcutCardItem>) : BaseQuickAdapter<WorkbenchShortcutCardItem, WorkbenchCardShortCut1PerPageViewHolder>(dataList) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): WorkbenchCardShortCut1PerPageViewHolder {
        // The holder wraps a view built in code from the adapter's context, with no layout
        // inflated.
        return WorkbenchCardShortCut1PerPageViewHolder(WorkbenchShortcutCardItemView(mContext))
    }

    override fun convert(helper: WorkbenchCardShortCut1PerPageViewHolder, item: WorkbenchShortcutCardItem) {
        helper.cardItemView.refresh(item)
    }
}
