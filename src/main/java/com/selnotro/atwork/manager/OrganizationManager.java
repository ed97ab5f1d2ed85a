package com.selnotro.atwork.manager;

import android.content.Context;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.organization.OrganizationAsyncNetService;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.velbevan.db.service.repository.OrganizationRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's organizations: kept locally, synced from the backend, and which one is current.
 */
public class OrganizationManager {

    public interface OnGetOrgListener {
        void success(Organization organization);
    }

    private static final OrganizationManager sInstance = new OrganizationManager();

    public static OrganizationManager getInstance() {
        return sInstance;
    }

    /**
     * Blocking: fetches the user's organizations, keeps them, and makes the first current when the current one
     * is not among them.
     */
    public HttpResult syncLoginOrganizationsSync(Context context) {
        HttpResult result = OrganizationAsyncNetService.queryLoginUserOrganizationsSync(context);
        if (result.isRequestSuccess()) {
            List<Organization> organizations = OrganizationAsyncNetService.parseOrganizations(result);
            OrganizationRepository.getInstance().replaceOrganizations(organizations);
            for (Organization organization : organizations) {
                OrganizationSettingsManager.getInstance().syncOrganizationSettings(context, organization.mOrgCode);
            }
            LoginUserInfo.getInstance().setOrganizationSyncStatus(context, true);
            String current = PersonalShareInfo.getInstance().getCurrentOrg(context);
            boolean currentFound = false;
            for (Organization organization : organizations) {
                currentFound |= organization.mOrgCode.equals(current);
            }
            if (!currentFound) {
                PersonalShareInfo.getInstance().setCurrentOrg(context, organizations.isEmpty() ? "" : organizations.get(0).mOrgCode);
            }
        }
        return result;
    }

    public List<String> getLoginOrgCodeListSync() {
        List<String> codes = new ArrayList<>();
        for (Organization organization : OrganizationRepository.getInstance().queryOrganizations()) {
            codes.add(organization.mOrgCode);
        }
        return codes;
    }

    /** The current organization, when it is kept locally. */
    public void getCurrentOrg(Context context, OnGetOrgListener listener) {
        String current = PersonalShareInfo.getInstance().getCurrentOrg(context);
        AsyncTaskThreadPool.getInstance().execute(() -> {
            for (Organization organization : OrganizationRepository.getInstance().queryOrganizations()) {
                if (organization.mOrgCode.equals(current)) {
                    AtworkApplicationLike.runOnMainThread(() -> listener.success(organization));
                    return;
                }
            }
        });
    }

    public void getLocalOrganizations(Context context, OrganizationRepository.OnLocalOrganizationListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            List<Organization> organizations = OrganizationRepository.getInstance().queryOrganizations();
            AtworkApplicationLike.runOnMainThread(() -> listener.onLocalOrganizationCallback(organizations));
        });
    }
}
