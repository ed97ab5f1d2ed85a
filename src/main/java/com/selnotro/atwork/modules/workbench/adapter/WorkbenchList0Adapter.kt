package com.selnotro.atwork.modules.workbench.adapter

import android.view.ViewGroup

import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListItem
import com.selnotro.atwork.modules.workbench.component.WorkbenchListCard0ItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** The rows of a list card (style 0). */
class WorkbenchList0Adapter(itemList: List<WorkbenchListItem>) : BaseQuickAdapter<WorkbenchListItem, BaseViewHolder>(itemList) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(WorkbenchListCard0ItemView(mContext).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    override fun convert(helper: BaseViewHolder, item: WorkbenchListItem) {
        (helper.itemView as WorkbenchListCard0ItemView).refreshView(item)
    }
}
