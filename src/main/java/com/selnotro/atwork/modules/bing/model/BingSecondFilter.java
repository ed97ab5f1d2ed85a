package com.selnotro.atwork.modules.bing.model;

/**
 * The bing list's second filter: all, sent by the user, received by the user.
 */
public enum BingSecondFilter {
    ALL, SEND, RECEIVE
}
