package com.selnotro.atwork.manager;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.LightApp;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.cache.AppCache;
import com.velbevan.threadGear.AsyncTaskThreadPool;

/**
 * Apps of the organizations' app stores.
 */
public class AppManager {

    private static final AppManager sInstance = new AppManager();

    public static AppManager getInstance() {
        return sInstance;
    }

    public interface GetAppFromMultiListener extends NetWorkFailListener {
        void onSuccess(App app);
    }

    /** The app, from the backend (kept in the app cache); the listener hears back on the main thread. */
    public void queryApp(Context context, String appId, String orgId, GetAppFromMultiListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String url = String.format(UrlConstantManager.getInstance().getAppUrl(), orgId, appId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
            if (!result.isRequestSuccess()) {
                int code = result.isNetSuccess() ? result.statusCode : -1;
                AtworkApplicationLike.runOnMainThread(() -> listener.networkFail(code, result.error));
                return;
            }
            String json = NetWorkHttpResultHelper.getResultText(result.result);
            JsonElement kind = JsonParser.parseString(json).getAsJsonObject().get("type");
            Class<? extends App> type = null != kind && "LIGHT_APP".equals(kind.getAsString()) ? LightApp.class : App.class;
            App app = NetGsonHelper.fromNetJson(json, type);
            AppCache.getInstance().setAppCache(app);
            AtworkApplicationLike.runOnMainThread(() -> listener.onSuccess(app));
        });
    }
}
