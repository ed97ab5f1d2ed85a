/*
 * Maps the event type string of a card's content to SYSTEM or URL, and falls back to URL.
 */
package com.selnotro.atwork.infrastructure.model.workbench.content

import com.selnotro.atwork.infrastructure.utils.EnumLookupUtil

/**
 * 新版工作台, 卡片内容事件类型
 */
enum class WorkbenchContentEventType {

    SYSTEM,
    URL;

    companion object {

        fun parse(eventType: String?): WorkbenchContentEventType {
            var shortcutCardItemEventType: WorkbenchContentEventType? = null
            if (null != eventType) {
                // Upper-casing first means "system" and "SYSTEM" reach the lookup as the same key.
                shortcutCardItemEventType = EnumLookupUtil.lookup(WorkbenchContentEventType::class.java, eventType.toUpperCase())
            }

            return shortcutCardItemEventType ?: URL
        }
    }
}
