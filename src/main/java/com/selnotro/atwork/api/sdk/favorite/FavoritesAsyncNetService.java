/*
 * Runs the blocking FavoriteSyncNetService calls as AsyncTasks on the shared AsyncTaskThreadPool,
 * turns each HttpResult into favorite models, and reports the outcome to listener callbacks. In
 * the fetch and add tasks, doInBackground handles both the network call and the parsing, and it
 * reports failures (networkFail, onPaseJsonError) directly from the worker thread. Success is
 * delivered only in onPostExecute on the main thread, and only for a non-null result. The modify
 * and delete tasks instead report both outcomes from onPostExecute. getFavoriteUsage also stores
 * the usage cost in FavoriteShareInfo as a side effect.
 */
package com.selnotro.atwork.api.sdk.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteCallbackModel;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteModel;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteResponseModel;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteTagsModel;
import com.selnotro.atwork.api.sdk.net.BaseSyncNetService;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo;
import com.selnotro.atwork.infrastructure.utils.AsyncTaskSentry;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.google.gson.Gson;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteTag;
import com.w6s.model.favorite.FavoriteUsage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesAsyncNetService extends BaseSyncNetService {

    /**
     * Eagerly built public single instance, also returned by getInstance.
     */
    public static final FavoritesAsyncNetService sInstance = new FavoritesAsyncNetService();

    /**
     * Each listener interface extends BaseCallBackNetWorkListener, which supplies the networkFail
     * and onSuccess callbacks used throughout this class.
     */
    public interface OnFetchFavoritesListener extends BaseCallBackNetWorkListener {

        void onFetchFavoritesSuccess(FavoriteCallbackModel favoriteModel);
    }

    public interface OnFetchFavoriteUsageListener extends BaseCallBackNetWorkListener {

        void onFetchFavoriteUsageSuccess(FavoriteUsage favoriteUsage);
    }

    public interface OnFetchFavoriteTagsListener extends BaseCallBackNetWorkListener {
        void onFetchSuccess(List<FavoriteTag> tagList);
    }

    public interface OnAddFavoriteListener extends BaseCallBackNetWorkListener {

        void onAddFavoriteSuccess(Favorite newFavorite);
    }


    public interface OnDeleteFavoriteListener extends BaseCallBackNetWorkListener{
        void onDeleteFavoriteSuccess();
    }


    public static final FavoritesAsyncNetService getInstance() {
        return sInstance;
    }

    /**
     * Fetches storage usage and caches its cost in FavoriteShareInfo before the listener receives
     * it.
     */
    public void getFavoriteUsage( final Context context, final OnFetchFavoriteUsageListener listener){
        new AsyncTask<Void, Void, FavoriteUsage>() {
            @Override
            protected FavoriteUsage doInBackground(Void... voids) {
                HttpResult result = FavoriteSyncNetService.getInstance().getFavoriteUsage(context);
                // A null HttpResult ends the task with no callback at all, neither failure nor
                // success.
                if(result == null){
                    return  null;
                }

                if(isHttpError(result)){
                    if(listener != null){
                        // This runs inside doInBackground, so the listener's networkFail is called
                        // on the worker thread, not the main thread.
                        listener.networkFail(result.statusCode, result.error);
                    }
                    return  null;
                } else {
                    // The body is passed through NetWorkHttpResultHelper.getResultText before Gson
                    // parses it; Gson returns null for null or empty input, and that case leads to
                    // the parse-error callback.
                    FavoriteUsage favoriteUsage =new Gson().fromJson(NetWorkHttpResultHelper.getResultText(result.result), FavoriteUsage.class);
                    if(favoriteUsage == null){
                        onPaseJsonError(listener);
                        return null;
                    }

                    // The cost is saved here in the background, so it is stored even when listener
                    // is null.
                    FavoriteShareInfo.getInstance().setFavTotalCost(context, favoriteUsage.getCost());
                    return favoriteUsage;
                }
            }

            @Override
            protected void onPostExecute(FavoriteUsage result) {
                // Failure paths return null, so a listener that received networkFail or a parse
                // error never also gets a success call.
                if (result != null && listener != null) {
                    listener.onFetchFavoriteUsageSuccess(result);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void getFavoriteTags( final Context context, final OnFetchFavoriteTagsListener listener){
        new AsyncTask<Void, Void, List<FavoriteTag>>() {
            @Override
            protected List<FavoriteTag> doInBackground(Void... voids) {
                List<FavoriteTag> tags = null;

                HttpResult result = FavoriteSyncNetService.getInstance().getFavoriteTagsRemote(context);
                if(result == null){
                    return  null;
                }

                if(isHttpError(result)){
                    if(listener != null){
                        listener.networkFail(result.statusCode, result.error);
                    }
                    return  null;
                } else {
                    // Unlike the other fetches, this parses result.result directly without
                    // getResultText, and the tag names are read from mResult.mTags.
                    FavoriteTagsModel favoriteTagsModel =new Gson().fromJson(result.result, FavoriteTagsModel.class);
                    if(favoriteTagsModel == null){
                        onPaseJsonError(listener);
                        return null;
                    }

                    tags = new ArrayList<>();
                    for(String tagName : favoriteTagsModel.mResult.mTags){
                        tags.add(new FavoriteTag(tagName));
                    }
                    return tags;
                }
            }

            @Override
            protected void onPostExecute(List<FavoriteTag> results) {
                if (results != null && listener != null) {
                    listener.onFetchSuccess(results);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


    // 从远端获取:
    public void getFavorites(final Context context, final int skip, final int limit, final long refreshtime, final OnFetchFavoritesListener listener){
        // Fetches one page of favorites and passes the server's delete list and last timestamp
        // through, unchanged, in the callback model.
        new AsyncTask<Void, Void, FavoriteCallbackModel>() {
            @Override
            protected FavoriteCallbackModel doInBackground(Void... voids) {
                FavoriteCallbackModel callbackModel = null;

                HttpResult result = FavoriteSyncNetService.getInstance().getFavoritesRemote(context, skip, limit, refreshtime);
                if(result == null){
                    return  null;
                }

                if(isHttpError(result)){
                    if(listener != null){
                        listener.networkFail(result.statusCode, result.error);
                    }
                    return  null;
                } else {
                    FavoriteModel.FavoriteResult favoriteResult =new Gson().fromJson(NetWorkHttpResultHelper.getResultText(result.result), FavoriteModel.FavoriteResult.class);
                    if(favoriteResult == null){
                        onPaseJsonError(listener);
                        return null;
                    }
                    callbackModel = new FavoriteCallbackModel();

                    // Every record is converted with makeFavoriteByResponse using the caller's
                    // context, and the server's order is kept.
                    for(FavoriteResponseModel recordsModel : favoriteResult.mFavoriteRecords) {
                        callbackModel.mFavoriteList.add(FavoriteResponseModel.makeFavoriteByResponse(context, recordsModel));
                    }

                    callbackModel.mDeleteList = favoriteResult.mDeleteList;
                    callbackModel.mLastRefreshTime = favoriteResult.mLastTimestamp;

                    return callbackModel;
                }
            }

            @Override
            protected void onPostExecute(FavoriteCallbackModel result) {
                if (result != null && listener != null) {
                    listener.onFetchFavoritesSuccess(result);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    // 直接post到远程
    @SuppressLint("StaticFieldLeak")
    public void addFavorite(final Context context, final String requestParams, final OnAddFavoriteListener listener){
        // Posts the caller's JSON and turns the response into a Favorite; this uses
        // AsyncTaskSentry.AsyncTaskWatching rather than a plain AsyncTask.
        new AsyncTaskSentry.AsyncTaskWatching<Void, Void, Favorite>() {
            @Override
            protected Favorite doInBackground(Void... voids) {
                HttpResult httpResult = FavoriteSyncNetService.getInstance().postFavoritesRemote(context, requestParams);

                if(isHttpError(httpResult)){
                    if(listener != null){
                        if (httpResult.result != null) {
                            // Here the failure status and message are read from the response body
                            // through NetWorkHttpResultHelper, not from HttpResult.statusCode and
                            // error; when there is no body, the listener gets -1 and "unknown
                            // error".
                            listener.networkFail(NetWorkHttpResultHelper.getResultStatus(httpResult.result), NetWorkHttpResultHelper.getResultMessage(httpResult.result));
                        } else {
                            listener.networkFail(-1, "unknown error");
                        }
                    }
                    return  null;
                } else {
                    // This path parses with JsonUtil and never calls onPaseJsonError, so the
                    // listener hears about it only if a non-null Favorite comes out.
                    FavoriteResponseModel responseModel =JsonUtil.fromJson(NetWorkHttpResultHelper.getResultText(httpResult.result), FavoriteResponseModel.class);
                    Favorite newFavorite = FavoriteResponseModel.makeFavoriteByResponse(context, responseModel);

                    return newFavorite;
                }
            }

            @Override
            protected void onPostExecute(Favorite result) {
                if (result != null && listener != null) {
                    listener.onAddFavoriteSuccess(result);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


    public void modifyFavorite(final Context context, final Favorite  favorite, final BaseCallBackNetWorkListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                // The body carries only the favorite's tags, under the key "tags"; no other field
                // of the favorite is sent.
                JSONObject json = new JSONObject();
                try {
                    JSONArray jsonArray = new JSONArray(favorite.getTags());
                    json.put("tags", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The favorite id goes into the URL, and the tag JSON is the POST body.
                HttpResult result = FavoriteSyncNetService.getInstance().modifyFavoriteRemote(context, favorite.getFavoriteId(), json.toString());
                return result;
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                // Both outcomes reach the listener here on the main thread; success is the generic
                // onSuccess with no payload.
                if (favorite != null && listener != null) {
                    if(isHttpError(result)){
                        // Uses the HttpResult's own statusCode and error, unlike addFavorite,
                        // which reads them from the body.
                        listener.networkFail(result.statusCode, result.error);
                    } else {
                        listener.onSuccess();

                    }
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    // 删除不限制数量
    public void deleteFavorite(final Context context, final List<String> favoriteIds, final BaseCallBackNetWorkListener listener) {
        // All ids go in a single request body with no splitting by count.
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                HttpResult result = FavoriteSyncNetService.getInstance().deleteFavoriteRemote(context, favoriteIds);
                return result;
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                // The request has already been made by this point; without a listener, its result
                // is simply dropped.
                if (listener == null) return;

                if(isHttpError(result)){
                    listener.networkFail(result.statusCode, result.error);
                } else {
                    listener.onSuccess();
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }
}
