/*
 * Maps a card icon's image type string to URL, MEDIAID or INNER; null input or a null lookup
 * result falls back to URL.
 */
package com.selnotro.atwork.infrastructure.model.workbench.content

import com.selnotro.atwork.infrastructure.utils.EnumLookupUtil

/**
 * 快捷卡片, 和 list 卡片的 图标图片类型
 */
enum class WorkbenchImageType {

    URL,
    MEDIAID,
    INNER;

    companion object {

        fun parse(iconType: String?): WorkbenchImageType {
            var shortcutCardShowType: WorkbenchImageType? = null
            if (null != iconType) {
                // The input is upper-cased, so "mediaId" is looked up as "MEDIAID".
                shortcutCardShowType = EnumLookupUtil.lookup(WorkbenchImageType::class.java, iconType.toUpperCase())
            }

            return shortcutCardShowType ?: URL
        }
    }
}
