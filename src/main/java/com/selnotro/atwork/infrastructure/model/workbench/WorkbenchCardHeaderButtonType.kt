/*
 * Turns a button type string into TEXT or ICON.
 */
package com.selnotro.atwork.infrastructure.model.workbench

enum class WorkbenchCardHeaderButtonType {
    TEXT,
    ICON;

    companion object {
        fun parse(typeStr: String?): WorkbenchCardHeaderButtonType {
            // Case is ignored, so "text_link" gives TEXT; null or any other string, even "TEXT",
            // gives ICON.
            return when (typeStr?.toUpperCase()) {
                "TEXT_LINK" -> TEXT
                "ICON" -> ICON
                else -> {
                    ICON
                }
            }
        }
    }
}
