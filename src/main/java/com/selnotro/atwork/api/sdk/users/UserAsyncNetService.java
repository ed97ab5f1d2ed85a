package com.selnotro.atwork.api.sdk.users;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.users.responseJson.GetCustomizationsResponse;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import com.google.gson.Gson;

import java.util.List;

/**
 * The backend's user calls.
 */
public class UserAsyncNetService {

    public interface OnQueryUserListener extends NetWorkFailListener {
        void onSuccess(User user);
    }

    public interface OnUserOnlineListener {
        /** The ids, among those asked about, of the users online now. */
        void onOnlineList(List<String> onlineList);
    }

    private static final UserAsyncNetService sInstance = new UserAsyncNetService();

    public static UserAsyncNetService getInstance() {
        return sInstance;
    }

    /** Blocking: the user, or null with the failure in the result. */
    public HttpResult queryUserSync(Context context, String userId) {
        String url = String.format(UrlConstantManager.getInstance().getUserUrl(), Uri.encode(userId), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }

    public static User parseUser(HttpResult httpResult) {
        return new Gson().fromJson(NetWorkHttpResultHelper.getResultText(httpResult.result), User.class);
    }

    /** Blocking: the users whose name or username contains the keyword. */
    public HttpResult searchUsersSync(Context context, String keyword) {
        String url = String.format(UrlConstantManager.getInstance().getSearchUsersUrl(), Uri.encode(keyword), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }

    public static List<User> parseUsers(HttpResult httpResult) {
        return new Gson().fromJson(NetWorkHttpResultHelper.getResultText(httpResult.result), new TypeToken<List<User>>() {}.getType());
    }

    /** Blocking: which of the users are online. */
    public HttpResult queryOnlineSync(Context context, List<String> userIds) {
        String url = String.format(UrlConstantManager.getInstance().getUsersOnlineUrl(), Uri.encode(String.join(",", userIds)), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }

    /**
     * Fetches the logged-in user's white lists in the background and keeps the favorites one; the
     * listener (may be null) hears back on the main thread.
     */
    public void getCustomizationInfo(Context context, BaseNetWorkListener<GetCustomizationsResponse> listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String url = String.format(UrlConstantManager.getInstance().getUserCustomizationsUrl(),
                    Uri.encode(LoginUserInfo.getInstance().getLoginUserId(context)), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
            GetCustomizationsResponse response = result.isRequestSuccess() ? new Gson().fromJson(result.result, GetCustomizationsResponse.class) : null;
            if (null != response && null != response.getResult()) {
                FavoriteShareInfo.getInstance().setFavWhiteList(context, response.getResult().isFavoriteWhiteList());
            }
            if (null != listener) {
                AtworkApplicationLike.runOnMainThread(() -> {
                    if (null != response) {
                        listener.onSuccess(response);
                    } else {
                        listener.networkFail(result.statusCode, result.error);
                    }
                });
            }
        });
    }
}
