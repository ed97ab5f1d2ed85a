package com.selnotro.atwork.modules.app.dao;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.velbevan.cache.AppCache;
import com.velbevan.threadGear.DbThreadPoolExecutor;

import java.util.List;

/**
 * Searches of the apps known locally, off the main thread.
 */
public class AppDaoService {

    public interface SearchAppListener {
        /** The apps found for the search named by the key, on the main thread. */
        void searchSuccess(String searchKey, List<App> appList);
    }

    private static final AppDaoService sInstance = new AppDaoService();

    public static AppDaoService getInstance() {
        return sInstance;
    }

    /** The apps whose name contains the value. */
    public void searchApps(String searchKey, String searchValue, SearchAppListener listener) {
        DbThreadPoolExecutor.getInstance().execute(() -> {
            List<App> apps = AppCache.getInstance().searchApps(searchValue);
            AtworkApplicationLike.runOnMainThread(() -> listener.searchSuccess(searchKey, apps));
        });
    }
}
