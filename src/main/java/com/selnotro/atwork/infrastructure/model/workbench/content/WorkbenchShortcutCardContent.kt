/*
 * A shortcut entry card on the workbench that holds a nullable item list; isContentDataEmpty hands
 * that list to ListUtil.isEmpty.
 */
package com.selnotro.atwork.infrastructure.model.workbench.content

import com.selnotro.atwork.infrastructure.utils.ListUtil

/**
 * 新版工作台, 快捷入口卡片
 */
class WorkbenchShortcutCardContent(override var widgetsId: Long,
                                   var itemList: List<WorkbenchShortcutCardItem>?) : IWorkbenchCardContent {
    override fun isContentDataEmpty(): Boolean {
        return ListUtil.isEmpty(itemList)
    }
}
