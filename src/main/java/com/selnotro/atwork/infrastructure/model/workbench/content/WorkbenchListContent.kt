/*
 * A list card on the workbench, empty whenever ListUtil reports its nullable item list empty.
 */
package com.selnotro.atwork.infrastructure.model.workbench.content

import com.selnotro.atwork.infrastructure.utils.ListUtil

/**
 * 新版工作台, list 卡片
 */
class WorkbenchListContent(override var widgetsId: Long, var itemList: List<WorkbenchListItem>?) : IWorkbenchCardContent {
    override fun isContentDataEmpty(): Boolean {
        return ListUtil.isEmpty(itemList)
    }
}
