/*
 * Maps a shortcut card's icon display style string to ICON or NUMBER.
 */
package com.selnotro.atwork.infrastructure.model.workbench.content

import com.selnotro.atwork.infrastructure.utils.EnumLookupUtil

/**
 * 快捷卡片, 图标显示样式
 */
enum class WorkbenchShortCardShowType {

    ICON,
    NUMBER;

    companion object {

        fun parse(showType: String?): WorkbenchShortCardShowType {
            var shortcutCardShowType: WorkbenchShortCardShowType? = null
            if (null != showType) {
                shortcutCardShowType = EnumLookupUtil.lookup(WorkbenchShortCardShowType::class.java, showType.toUpperCase())
            }

            // Unlike the event and image type parsers, null input or no lookup result defaults to
            // NUMBER here, not URL.
            return shortcutCardShowType ?: NUMBER
        }
    }
}
