package com.selnotro.atwork.infrastructure.model.workbench;

/** The kinds of workbench cards, as the backend names them. */
public enum WorkbenchCardType {
    BANNER, LIST_0, LIST_1, SHORTCUT_0, SHORTCUT_1, SEARCH, CATEGORY, COMMON_APP, CUSTOM
}
