package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleBasic;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversions of the contacts pickers give (users, employees, members) into ids and message handles.
 */
public class ContactHelper {

    public static List<String> toIdList(List<? extends ShowListItem> contacts) {
        List<String> ids = new ArrayList<>();
        for (ShowListItem contact : contacts) {
            ids.add(contact.getId());
        }
        return ids;
    }

    public static List<String> toUserIdList(List<? extends UserHandleBasic> users) {
        List<String> ids = new ArrayList<>();
        for (UserHandleBasic user : users) {
            ids.add(user.mUserId);
        }
        return ids;
    }

    public static String getUserName(ShowListItem contact) {
        return null == contact.getParticipantTitle() ? contact.getTitle() : contact.getParticipantTitle();
    }

    public static UserHandleInfo toUserHandleInfo(ShowListItem contact) {
        UserHandleInfo user = new UserHandleInfo();
        user.mUserId = contact.getId();
        user.mDomainId = contact.getDomainId();
        user.mShowName = getUserName(contact);
        user.mAvatar = contact.getAvatar();
        user.mStatus = contact.getStatus();
        return user;
    }

    public static List<UserHandleInfo> transferContactList(List<? extends ShowListItem> contacts) {
        List<UserHandleInfo> users = new ArrayList<>();
        for (ShowListItem contact : contacts) {
            users.add(toUserHandleInfo(contact));
        }
        return users;
    }

    public static List<BingMember> transferBingMemberList(List<? extends ShowListItem> contacts) {
        List<BingMember> members = new ArrayList<>();
        for (ShowListItem contact : contacts) {
            BingMember member = new BingMember();
            member.mUserId = contact.getId();
            member.mDomainId = contact.getDomainId();
            member.mShowName = getUserName(contact);
            member.mAvatar = contact.getAvatar();
            members.add(member);
        }
        return members;
    }

    /** One of each contact (by id), in their first order. */
    public static List<ShowListItem> filterDuplicated(List<ShowListItem> contacts) {
        Map<String, ShowListItem> byId = new LinkedHashMap<>();
        for (ShowListItem contact : contacts) {
            if (!byId.containsKey(contact.getId())) {
                byId.put(contact.getId(), contact);
            }
        }
        return new ArrayList<>(byId.values());
    }

    /** Who read latest first; those who did not read last. */
    public static void sortContactWithReadTime(List<? extends ShowListItem> contacts) {
        Collections.sort(contacts, (a, b) -> Long.compare(readTime(b), readTime(a)));
    }

    private static long readTime(ShowListItem contact) {
        if (contact instanceof User) {
            return ((User) contact).readTime;
        }
        if (contact instanceof Employee) {
            return ((Employee) contact).mReadTime;
        }
        return -1;
    }

    /** The contact tab's look the user chose: 1 the current one (the default), others the classic one. */
    public static int getContactViewMode(Context context) {
        return context.getSharedPreferences("contact_setting", Context.MODE_PRIVATE).getInt("KEY_CONTACT_VIEW_MODE", 1);
    }
}
