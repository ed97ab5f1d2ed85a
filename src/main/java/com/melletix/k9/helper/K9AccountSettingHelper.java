/*
 * Looks up the organization's predefined mail server settings in K9.sEmailSettings by the domain
 * of an account's address, and turns the first match into a setup type or an SSL mode for incoming
 * and outgoing servers. matchConfig keeps only settings of the user's current organization and
 * feeds the four account helpers; matchExchangeSettings searches every organization and also
 * checks the logged-in employee's positions against each setting's scopes.
 */
package com.melletix.k9.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velbevan.cache.EmployeeCache;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.employee.Position;
import com.selnotro.atwork.infrastructure.model.organizationSetting.EmailSettings;
import com.selnotro.atwork.infrastructure.model.domain.OrganizationSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.MapUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.melletix.k9.Account;
import com.melletix.k9.K9;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class K9AccountSettingHelper {

    /**
     * Results of autoSetupAccountType; NONE also covers a match that names no server type.
     */
    public static final int AUTO_SETUP_NONE = 0;
    public static final int AUTO_SETUP_TYPE_IMAP = 1;
    public static final int AUTO_SETUP_TYPE_POP3 = 2;
    public static final int AUTO_SETUP_TYPE_EXCHANGE = 3;

    /**
     * SSL modes returned by the SSL getters, which instead return -1 when no settings are loaded,
     * the address is empty or no setting matches.
     */
    public static final int SSL_TYPE_NONE = 0;
    public static final int SSL_TYPE = 2;

    private static final String TAG = K9AccountSettingHelper.class.getSimpleName();



    /**
     * True when at least one setting of the current organization matches the address domain.
     */
    public static boolean isAutoConfig(Context ctx, Account k9Account) {

        String emailAddr = k9Account.getEmail();
        if (K9.sEmailSettings == null || TextUtils.isEmpty(emailAddr)) {
            return false;
        }
        List<EmailSettings> emailSettings = matchConfig(ctx, emailAddr);
        if (emailSettings != null && !emailSettings.isEmpty()) {
            return true;
        }
        return false;

    }

    /**
     * Only the first match counts, checked in the order IMAP, POP3, Exchange; Exchange needs a
     * non-empty mExchange string rather than just a non-null one.
     */
    public static int autoSetupAccountType(Context ctx, Account k9Account) {

        String emailAddr = k9Account.getEmail();
        if (K9.sEmailSettings == null || TextUtils.isEmpty(emailAddr)) {
            return AUTO_SETUP_NONE;
        }
        List<EmailSettings> emailSettings = matchConfig(ctx, emailAddr);
        if (emailSettings != null && !emailSettings.isEmpty()) {

            if (null != emailSettings.get(0).mImap) {
                return AUTO_SETUP_TYPE_IMAP;
            } else if (null != emailSettings.get(0).mPop3) {
                return AUTO_SETUP_TYPE_POP3;
            } else if (!StringUtils.isEmpty(emailSettings.get(0).mExchange)) {
                return AUTO_SETUP_TYPE_EXCHANGE;
            }
            return AUTO_SETUP_NONE;
        }
        return AUTO_SETUP_NONE;
    }

    /**
     * Reads SSL from the first match's IMAP block, else its POP3 block; a match with neither, such
     * as an Exchange-only one, yields SSL_TYPE.
     */
    public static int getIncomingSslType(Context ctx, Account k9Account) {

        String emailAddr = k9Account.getEmail();
        if (K9.sEmailSettings == null || TextUtils.isEmpty(emailAddr)) {
            return -1;
        }
        List<EmailSettings> emailSettings = matchConfig(ctx, emailAddr);
        if (emailSettings != null && !emailSettings.isEmpty()) {

            if (null != emailSettings.get(0).mImap) {
               boolean ssl = emailSettings.get(0).mImap.mSsl;
               return ssl ? SSL_TYPE : SSL_TYPE_NONE;
            } else if (null != emailSettings.get(0).mPop3) {
                boolean ssl = emailSettings.get(0).mPop3.mSsl;
                return ssl ? SSL_TYPE : SSL_TYPE_NONE;
            }
            return SSL_TYPE;
        }
        return -1;
    }

    /**
     * Same scheme as the incoming getter but using the first match's SMTP block; a match without
     * one yields SSL_TYPE.
     */
    public static int getOutgoingSslType(Context ctx, Account k9Account) {

        String emailAddr = k9Account.getEmail();
        if (K9.sEmailSettings == null || TextUtils.isEmpty(emailAddr)) {
            return -1;
        }
        List<EmailSettings> emailSettings = matchConfig(ctx, emailAddr);
        if (emailSettings != null && !emailSettings.isEmpty()) {

            if (null != emailSettings.get(0).mSmpt) {
                boolean ssl = emailSettings.get(0).mSmpt.mSsl;
                return ssl ? SSL_TYPE : SSL_TYPE_NONE;
            }
            return SSL_TYPE;
        }
        return -1;
    }

    /**
     * Returns null when settings are missing, the address is empty or it has no domain, but an
     * empty list when nothing matches, so callers check both.
     */
    @Nullable
    public static List<EmailSettings> matchConfig(Context context, String emailAddr){

        if (MapUtil.isEmpty(K9.sEmailSettings) || TextUtils.isEmpty(emailAddr)) {
            return null;
        }

        String suffix;
        try {
            suffix = emailAddr.split("@")[1];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        List<EmailSettings> result = new ArrayList<>();
        for (OrganizationSettings orgSetting : K9.sEmailSettings.values()) {
            // Read on each pass; without a current organization every entry is skipped and the
            // list stays empty.
            String currentOrgCode =  PersonalShareInfo.getInstance().getCurrentOrg(context);
            if(TextUtils.isEmpty(currentOrgCode)){
                continue;
            }
            // Organization codes compare case-insensitively; mOrgCode is dereferenced, so it must
            // be set on every non-null entry.
            if (null == orgSetting || !orgSetting.mOrgCode.equalsIgnoreCase(currentOrgCode)) {
                continue;
            }

            for (EmailSettings setting : orgSetting.mEmailSettings) {
                // Domains also compare case-insensitively, and every match in the organization is
                // kept in list order.
                if (setting != null && suffix.equalsIgnoreCase(setting.mSuffix)) {
                    result.add(setting);
                }
            }
        }

        return result;
    }






    /**
     * Unlike matchConfig, walks every organization, not only the current one, and returns the
     * first fitting setting or null. It needs the logged-in employee cached in EmployeeCache for
     * the current organization with at least one position.
     */
    public static EmailSettings matchExchangeSettings(Context ctx, String emailAddr){

        if (MapUtil.isEmpty(K9.sEmailSettings)
                || TextUtils.isEmpty(emailAddr)) {
            return null;
        }

        String suffix;
        try {
            suffix = emailAddr.split("@")[1];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(ctx);
        String curOrg = PersonalShareInfo.getInstance().getCurrentOrg(ctx);
        Employee employee = EmployeeCache.getInstance().getEmpCache(loginUserId, curOrg);
        if (employee == null || employee.positions.isEmpty()) {
            return null;
        }


        for (OrganizationSettings orgSetting : K9.sEmailSettings.values()) {

            if (null == orgSetting) {
                continue;
            }
            // Sorts the shared list in place by EmailSettings' natural order, so that order
            // decides which match wins and it persists in K9.sEmailSettings.
            Collections.sort(orgSetting.mEmailSettings);

            for (EmailSettings setting : orgSetting.mEmailSettings) {
                if (setting != null && suffix.equalsIgnoreCase(setting.mSuffix) ) {
                    // A setting with no scopes fits any employee and is returned at once.
                    if (ListUtil.isEmpty(setting.mScopes)) {
                        return setting;
                    } else {
                        boolean match = false;
                        for (Position pos : employee.positions) {
                            for (String posPath : setting.mScopes) {
                                // Prefix test: scope '/a/b' fits position path '/a/b/c' and also
                                // '/a/bc'; one fitting pair among all positions and scopes is
                                // enough.
                                if (pos.path.startsWith(posPath)) {
                                    match  = true;
                                    break;
                                }
                            }
                        }
                        if (match) {
                            return setting;
                        }
                    }
                }
            }
        }

        return null;
    }




}
