package com.selnotro.atwork.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.UserManager;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * People by their ids, as contacts: the employee in the organization given when there is one, else the
 * user. Looked up off the main thread; heard back on it.
 */
public class ContactQueryHelper {

    public interface OnQueryContactListener {
        void onResult(ShowListItem contact);
    }

    public interface OnQueryContactsListener {
        void onResult(List<ShowListItem> contacts);
    }

    public static void queryContact(Context context, String orgCode, String domainId, String userId, OnQueryContactListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            ShowListItem contact = queryContactSync(context, orgCode, domainId, userId);
            AtworkApplicationLike.runOnMainThread(() -> listener.onResult(contact));
        });
    }

    /** The contacts found, in the order of the ids; those that can't be had are left out. */
    public static void queryContactsWithParticipant(Context context, List<String> userIds, String orgCode, OnQueryContactsListener listener) {
        List<String> ids = new ArrayList<>(userIds);
        AsyncTaskThreadPool.getInstance().execute(() -> {
            List<ShowListItem> contacts = new ArrayList<>();
            String domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context);
            for (String id : ids) {
                ShowListItem contact = queryContactSync(context, orgCode, domainId, id);
                if (null != contact) {
                    contacts.add(contact);
                }
            }
            AtworkApplicationLike.runOnMainThread(() -> listener.onResult(contacts));
        });
    }

    private static ShowListItem queryContactSync(Context context, String orgCode, String domainId, String userId) {
        if (!TextUtils.isEmpty(orgCode)) {
            Employee employee = EmployeeManager.getInstance().queryEmpInSync(context, userId, orgCode);
            if (null != employee) {
                return employee;
            }
        }
        User user = UserManager.getInstance().queryUserInSyncByUserId(context, userId, domainId);
        return user;
    }
}
