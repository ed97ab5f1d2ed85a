/*
 * Builds per-user favorite endpoint URLs and makes blocking HTTP calls through the shared
 * HttpURLConnectionComponent, returning the raw HttpResult without interpreting it. Each method
 * reads the logged-in user's access token and id from LoginUserInfo, fills them into a format
 * template from UrlConstantManager, and then issues a GET or a POST. The methods share no state of
 * their own. In this document they are called only from the background tasks in
 * FavoritesAsyncNetService, because each call blocks until the HTTP exchange finishes.
 */
package com.selnotro.atwork.api.sdk.favorite;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteSyncNetService {

    /**
     * Eagerly created single instance; the class has no instance fields, so every caller shares it
     * with nothing to synchronize.
     */
    private static final FavoriteSyncNetService sInstance = new FavoriteSyncNetService();

    public static FavoriteSyncNetService getInstance() {
        return sInstance;
    }

    public HttpResult getFavoriteUsage(Context context){
        String accessToken =  LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        // String.format fills placeholders by position, so the template must expect the user id
        // first and the token second; a template with more placeholders than arguments makes
        // String.format throw.
        String url = String.format(UrlConstantManager.getInstance().getFavoriteUsage(), userId, accessToken);
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }

    public HttpResult getFavoriteTagsRemote(Context context) {
        String accessToken =  LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        String url = String.format(UrlConstantManager.getInstance().getFavoritesTagsUrl(), userId, accessToken);
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }


    public HttpResult getFavoritesRemote(Context context, final int skip, final int limit, final long refreshtime) {
        String accessToken =  LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        // Five positional arguments go into the template in the order userId, skip, limit,
        // refreshtime, accessToken, and the template's placeholders must match that order; skip
        // and limit page through the records.
        String url = String.format(UrlConstantManager.getInstance().getFavoritesUrl(), userId, skip, limit, refreshtime, accessToken);
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }

    public HttpResult postFavoritesRemote(Context context, String favoriteRequestJson) {
        String accessToken =  LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        String url = String.format(UrlConstantManager.getInstance().postFavoritesUrl(), userId, accessToken);
        // The caller's JSON string is posted unchanged as the body, with no parsing or validation
        // here.
        return HttpURLConnectionComponent.getInstance().postHttp(url, favoriteRequestJson);
    }

    public HttpResult modifyFavoriteRemote(Context context, String favoriteId, String modifyParams) {
        String accessToken =  LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        // The favorite id sits between the user id and the token in the URL, while the changes
        // themselves travel in the POST body.
        String url = String.format(UrlConstantManager.getInstance().modifyFavoritesUrl(), userId , favoriteId , accessToken);
        return HttpURLConnectionComponent.getInstance().postHttp(url, modifyParams);
    }

    public HttpResult deleteFavoriteRemote(Context context, List<String> favIds) {
        String accessToken =  LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        String url = String.format(UrlConstantManager.getInstance().deleteFavoritesUrl(), userId, accessToken);

        // The body has the form {"favorites_ids":[...]}; for example, ids "a" and "b" give
        // {"favorites_ids":["a","b"]}.
        JSONObject deleteParams = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(favIds);
            deleteParams.put("favorites_ids", jsonArray);
        } catch (JSONException e) {
            // The catch only logs the error, so the POST below is still made with whatever
            // deleteParams holds at that point.
            e.printStackTrace();
        }
        return HttpURLConnectionComponent.getInstance().postHttp(url, deleteParams.toString());
    }
}
