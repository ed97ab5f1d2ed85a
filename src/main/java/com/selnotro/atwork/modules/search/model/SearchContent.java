package com.selnotro.atwork.modules.search.model;

/**
 * What a search looks through, one results tab each.
 */
public enum SearchContent {

    SEARCH_USER,

    SEARCH_DISCUSSION,

    SEARCH_APP
}
