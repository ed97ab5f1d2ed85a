package com.selnotro.atwork.infrastructure.model.user;

import com.selnotro.atwork.infrastructure.model.orgization.Scope;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts a picker screen chose, handed to the screen that opened it (too many for an intent).
 */
public class SelectedContactList {

    private static final List<ShowListItem> sContactList = new ArrayList<>();

    /** The chosen contacts; the list itself, to change in place. */
    public static List<ShowListItem> getContactList() {
        return sContactList;
    }

    public static void setContactList(List<? extends ShowListItem> contactList) {
        sContactList.clear();
        if (null != contactList) {
            sContactList.addAll(contactList);
        }
    }

    // docs: the scopes (employees with their path, or organizations) chosen with the contacts
    private static final List<Scope> sScopeList = new ArrayList<>();

    public static List<Scope> getScopeList() {
        return sScopeList;
    }

    public static void clear() {
        sContactList.clear();
        sScopeList.clear();
    }
}
