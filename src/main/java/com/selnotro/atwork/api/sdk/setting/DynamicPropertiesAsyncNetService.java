package com.selnotro.atwork.api.sdk.setting;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings;

/** The backend's dynamic properties (the domain's settings), as they are fetched. */
public class DynamicPropertiesAsyncNetService {

    /** The domain's settings fetched; or the backend refused them; or no network. */
    public interface OnDomainSettingsListener extends NetWorkFailListener {

        void onDomainSettingsCallback(DomainSettings domainSettings);

        void onDomainSettingsFail();
    }
}
