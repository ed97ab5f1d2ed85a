package com.selnotro.atwork.manager;

import android.content.Context;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Who is online: asked of the backend, remembered for the contact lists.
 */
public class OnlineManager {

    private static final OnlineManager sInstance = new OnlineManager();

    private final Set<String> mOnlineIds = new HashSet<>();

    public static OnlineManager getInstance() {
        return sInstance;
    }

    public synchronized boolean isOnline(String userId) {
        return mOnlineIds.contains(userId);
    }

    /** Asks which of the users are online; the listener hears back on the main thread, when the backend answers. */
    public void checkOnlineList(Context context, List<String> userIds, UserAsyncNetService.OnUserOnlineListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult result = UserAsyncNetService.getInstance().queryOnlineSync(context, userIds);
            if (!result.isRequestSuccess()) {
                return;
            }
            List<String> online = new Gson().fromJson(NetWorkHttpResultHelper.getResultText(result.result), new TypeToken<List<String>>() {}.getType());
            synchronized (this) {
                mOnlineIds.removeAll(userIds);
                mOnlineIds.addAll(online);
            }
            AtworkApplicationLike.runOnMainThread(() -> listener.onOnlineList(online));
        });
    }
}
