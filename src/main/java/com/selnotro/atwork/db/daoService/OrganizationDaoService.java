package com.selnotro.atwork.db.daoService;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.velbevan.db.service.BaseDbService;
import com.velbevan.db.service.repository.OrganizationRepository;

import java.util.Collection;

/**
 * Local queries of the logged-in user's organizations.
 */
public class OrganizationDaoService extends BaseDbService {

    private static final OrganizationDaoService sInstance = new OrganizationDaoService();

    public static OrganizationDaoService getInstance() {
        return sInstance;
    }

    /** The organizations kept for the logged-in user, read on the calling thread. */
    public Collection<Organization> queryLoginLocalOrganizationsSync(Context context) {
        return OrganizationRepository.getInstance().queryOrganizations();
    }
}
