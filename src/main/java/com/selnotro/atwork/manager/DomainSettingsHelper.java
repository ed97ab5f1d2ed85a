package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.setting.DynamicPropertiesAsyncNetService;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.velbevan.threadGear.AsyncTaskThreadPool;

/** Fetches the domain's settings for a screen, off the main thread, and tells it on the main thread. */
public class DomainSettingsHelper {

    private static final DomainSettingsHelper sInstance = new DomainSettingsHelper();

    public static DomainSettingsHelper getInstance() {
        return sInstance;
    }

    /** Fetches the settings from the backend (always: forced or not) and keeps them. */
    public void getDomainSettingsFromRemote(Context context, boolean forced, DynamicPropertiesAsyncNetService.OnDomainSettingsListener listener) {
        Context appContext = context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult result = DomainSettingsManager.getInstance().syncDomainSettings(appContext);
            AtworkApplicationLike.runOnMainThread(() -> {
                if (result.isRequestSuccess()) {
                    listener.onDomainSettingsCallback(BaseApplicationLike.sDomainSettings);
                } else if (result.isNetSuccess()) {
                    listener.onDomainSettingsFail();
                } else {
                    listener.networkFail(-1, result.error);
                }
            });
        });
    }
}
