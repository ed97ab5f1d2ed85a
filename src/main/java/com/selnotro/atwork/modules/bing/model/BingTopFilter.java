package com.selnotro.atwork.modules.bing.model;

/**
 * The bing list's tabs: all bings, those with something new (not confirmed, unread replies), starred.
 */
public enum BingTopFilter {
    ALL, NEW, STAR
}
