package com.selnotro.atwork.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.MessageCompose;
import com.melletix.k9.activity.setup.AccountSetupBasics;
import com.melletix.k9.controller.OnK9AccountListener;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.domain.OrganizationSettings;
import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.atwork.infrastructure.model.email.K9Contacts;
import com.selnotro.atwork.infrastructure.model.employee.Position;
import com.selnotro.atwork.infrastructure.model.organizationSetting.EmailSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.CustomerHelper;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.manager.OrganizationManager;
import com.velbevan.cache.EmployeeCache;
import com.velbevan.db.service.repository.K9Repository;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import microsoft.exchange.webservices.data.core.service.item.Item;

/**
 * The app's side of the in-app mail: whether the organization gives the user mail, opening mail and a new
 * message, and the rows it keeps for the mail accounts.
 */
public class K9MailHelper {

    /** Sets up the mail module when the app starts. */
    public static void init(Application application) {
        K9.app = application;
        K9.sPackageName = application.getPackageName();
        K9.sLockActivity = "com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity";
        K9.sOnK9AccountListener = new HostListener();
    }

    /** The current organization has mail settings that take in the user's position. */
    public static boolean hasEmailScope(Context context) {
        String orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context);
        OrganizationSettings settings = OrganizationSettingsManager.getInstance().getOrganizationSettings(orgCode);
        Employee employee = EmployeeCache.getInstance().getEmpCache(LoginUserInfo.getInstance().getLoginUserId(context), orgCode);
        for (EmailSettings setting : settings.mEmailSettings) {
            if (ListUtil.isEmpty(setting.mScopes)) {
                return true;
            }
            for (String scope : setting.mScopes) {
                if (employee != null) {
                    for (Position position : employee.positions) {
                        if (position.path.startsWith(scope)) return true;
                    }
                }
            }
        }
        return false;
    }

    /** A mail account has been set up and the server has not refused it since. */
    public static boolean isMailLogin(Context context) {
        return !Preferences.getPreferences(context).getAccounts().isEmpty() && !LoginUserInfo.getInstance().getLoginUserEmailEwsUri(context).isEmpty();
    }

    /** Mail attachments go under the app's files. */
    public static void setMailAttachmentPath(Context context) {
        K9.sAttachmentPath = new File(AtWorkDirUtils.getInstance().getFiles(context), "mail").getPath();
    }

    /** The name the mailbox shows. */
    public static String getEmailApp(Context context) {
        return context.getString(R.string.mail_title);
    }

    /** Opens the mailbox of the first account, or the setup of a new one when there is none (or newAccount). */
    public static void onK9AccountOpen(Activity activity, boolean newAccount, String title) {
        loadEmailSettings(activity);
        if (CustomerHelper.isHighSecurity(activity)) {
            Accounts.sCurrentUser = AtworkApplicationLike.getLoginUserSync();
        }
        List<Account> accounts = Preferences.getPreferences(activity).getAccounts();
        if (newAccount || accounts.isEmpty()) {
            AccountSetupBasics.actionNewAccount(activity);
        } else {
            Accounts.actionShow(activity, accounts.get(0), title);
        }
    }

    /** A new message to the addresses, from the first account; the setup of one when there is none. */
    public static void sendEmailWithTo(Activity activity, List<String> to) {
        loadEmailSettings(activity);
        List<Account> accounts = Preferences.getPreferences(activity).getAccounts();
        if (accounts.isEmpty()) {
            AccountSetupBasics.actionNewAccount(activity);
        } else {
            MessageCompose.actionCompose(activity, accounts.get(0), to, null);
        }
    }

    /** The organizations' mail settings, for the account setup to match. */
    private static void loadEmailSettings(Context context) {
        Map<String, OrganizationSettings> settings = new HashMap<>();
        List<String> orgCodes = OrganizationManager.getInstance().getLoginOrgCodeListSync();
        orgCodes.add(PersonalShareInfo.getInstance().getCurrentOrg(context));
        for (String orgCode : orgCodes) {
            OrganizationSettings kept = OrganizationSettingsManager.getInstance().getOrganizationSettings(orgCode);
            if (kept.mOrgCode != null) {
                settings.put(orgCode, kept);
            }
        }
        K9.sEmailSettings = settings;
    }

    /** Keeps a row for each mail account, and the login state of mail. */
    private static class HostListener implements OnK9AccountListener {
        @Override
        public Cursor onK9ContactCursorByFilter(String accountUuid, CharSequence filterText) {
            return null;
        }

        @Override
        public void onAppointmentsFetch(String startTime, String endTime, List<Item> allAppointments) {
        }

        @Override
        public void onMailReaded(String messageId) {
        }

        @Override
        public void onK9Contacts(List<K9Contacts> k9Contacts) {
        }

        @Override
        public void onK9AccountCreate(Account account) {
            K9Account row = new K9Account();
            row.identifier = account.getEmail();
            row.accountuuid = account.getUuid();
            K9Repository.getInstance().insertOrUpdateK9Account(row);
            LoginUserInfo.getInstance().setLoginUserEmailEwsUri(K9.app, account.getStoreUri());
        }

        @Override
        public void onK9AccountRemove(Account account) {
            K9Repository.getInstance().deleteK9Account(account.getUuid());
            if (Preferences.getPreferences(K9.app).getAccounts().isEmpty()) {
                LoginUserInfo.getInstance().setLoginUserEmailEwsUri(K9.app, "");
            }
        }
    }
}
