/*
 * Enumerates the kinds of entries a MeFunctionItem can carry in its mListItemType field.
 */
package com.selnotro.atwork.modules.aboutme.model;

public enum ListItemType {
    WALLET,
    DROPBOX,
    MAIL,
    MAIL_SETTING,
    SETTING,
    ABOUT,
    SHORTCUT,
    CIRCLE,
    CALENDAR,
    VPN_OPEN,
    VPN_SETTING,
    CONTACT,
    POINT_NUM_STORE,
    FAVORITE,
    DOCS_CENTER,
}
