package com.velbevan.cache;

import com.selnotro.atwork.infrastructure.model.app.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The apps fetched lately, by app id.
 */
public class AppCache {

    private static final AppCache sInstance = new AppCache();

    private final ConcurrentHashMap<String, App> mApps = new ConcurrentHashMap<>();

    public static AppCache getInstance() {
        return sInstance;
    }

    public App getAppCache(String appId) {
        return null == appId ? null : mApps.get(appId);
    }

    public void setAppCache(App app) {
        if (null != app && null != app.mAppId) {
            mApps.put(app.mAppId, app);
        }
    }

    /** The apps whose name contains the text, ignoring case. */
    public List<App> searchApps(String text) {
        String lower = null == text ? "" : text.toLowerCase(Locale.ROOT);
        List<App> found = new ArrayList<>();
        for (App app : mApps.values()) {
            if (null != app.mTitle && app.mTitle.toLowerCase(Locale.ROOT).contains(lower)) {
                found.add(app);
            }
        }
        return found;
    }
}
