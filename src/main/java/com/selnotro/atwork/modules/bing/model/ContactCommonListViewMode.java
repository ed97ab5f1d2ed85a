package com.selnotro.atwork.modules.bing.model;

/**
 * How the member list opens: to show the members, or to pick some (the @ picker).
 */
public enum ContactCommonListViewMode {
    SHOW, SELECT
}
