package com.selnotro.atwork.modules.search.model;

/**
 * What picking a search result does.
 */
public enum SearchAction {

    /** Opens it. */
    DEFAULT
}
