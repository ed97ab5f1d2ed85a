package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.velbevan.threadGear.AsyncTaskThreadPool;

/**
 * Switches the organization the user works in.
 */
public class OrganizationSettingsHelper {

    private static final OrganizationSettingsHelper sInstance = new OrganizationSettingsHelper();

    public static OrganizationSettingsHelper getInstance() {
        return sInstance;
    }

    /** Makes the organization current and, when asked, fetches its settings again in the background. */
    public void setCurrentOrgCodeAndRefreshSetting(Context context, String orgCode, boolean refreshSetting) {
        PersonalShareInfo.getInstance().setCurrentOrg(context, orgCode);
        if (refreshSetting) {
            Context appContext = context.getApplicationContext();
            AsyncTaskThreadPool.getInstance().execute(() -> OrganizationSettingsManager.getInstance().syncOrganizationSettings(appContext, orgCode));
        }
    }
}
