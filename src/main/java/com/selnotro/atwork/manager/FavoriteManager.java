/*
 * Keeps a user's favorites in step across the remote favorites service, the local
 * FavoriteRepository database and the in-memory FavoriteCache, and reports results to callers by
 * posting numbered messages to a Handler or through listeners. Network calls go through
 * FavoritesAsyncNetService. Each successful response is written to the database by an AsyncTask on
 * DbThreadPoolExecutor, and the cache is changed in onPostExecute only after that write succeeds.
 * Reads check the cache first and fill it from the database. It also loads favorite images into an
 * ImageView, falling back from the full key to the thumbnail key and then to a placeholder.
 */
package com.selnotro.atwork.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velbevan.cache.BitmapCache;
import com.velbevan.cache.FavoriteCache;
import com.velbevan.db.service.repository.FavoriteRepository;
import com.velbevan.threadGear.DbThreadPoolExecutor;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.favorite.FavoritesAsyncNetService;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteCallbackModel;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteRequestModel;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.modules.chat.util.FavoriteModelHelper;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.google.gson.Gson;
import com.w6s.FavoriteType;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteUsage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteManager {

    /**
     * Created eagerly. The class keeps no other fields, so every caller shares this one stateless
     * instance.
     */
    private static final FavoriteManager sInstance = new FavoriteManager();

    public static final FavoriteManager getInstance() {
        return sInstance;
    }

    /**
     * Fetches tag usage from the server and replaces the stored tag list with it. Message 7 is
     * posted only when the tag write succeeds and a handler was given. A network failure produces
     * no message at all.
     */
    public void getFavoriteUsage(Context context, final Handler handler) {
        FavoritesAsyncNetService.getInstance().getFavoriteUsage(context, new FavoritesAsyncNetService.OnFetchFavoriteUsageListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFetchFavoriteUsageSuccess(FavoriteUsage favoriteUsage) {
                updateFavoriteTagsDB(favoriteUsage.getFavoriteTags(), new FavoriteRepository.OnFavoriteDbOptListener() {
                    @Override
                    public void optDbResult(boolean result) {
                        if(result && handler != null) {
                            handler.obtainMessage(7).sendToTarget();
                        }
                    }
                });
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {

            }
        });
    }


    /**
     * 根据id 获取本地favorite, 先查缓存再查数据库
     */
    public Favorite getLocalFavoriteInSync(String favId) {
        Favorite favorite = FavoriteCache.getInstance().getFavoriteCache(favId);

        if(favorite == null) {
            favorite = FavoriteRepository.getInstance().queryFavorite(favId);

            // A miss in both the cache and the database returns null and caches nothing, so the
            // next call for the same id queries the database again.
            if(favorite != null) {
                FavoriteCache.getInstance().setFavoriteCache(favorite);
            }
        }

        return favorite;
    }


    /**
     * 从远端获取收藏, 一页取满时继续拉取下一页
     * @param lastRefreshTime 获取时间戳
     */
    public void getFavoritesRemote(final Context context, final int skip, final int limit, final long lastRefreshTime, final List<Favorite> favoriteList, final Handler handler) {

        // Each recursive call reuses the same lastRefreshTime and the same favoriteList, so the
        // list gathers every page in order. Message 1 is posted once, after the last page.
        FavoritesAsyncNetService.getInstance().getFavorites(context, skip, limit, lastRefreshTime, new FavoritesAsyncNetService.OnFetchFavoritesListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFetchFavoritesSuccess(final FavoriteCallbackModel favoriteCallbackModel) {
                // A null model ends the sequence without posting any message or saving a refresh
                // time.
                if(favoriteCallbackModel == null) {
                    return ;
                }

                // The next page is requested only after this page has been written, so pages reach
                // the database one after another. The write result is not checked here, and paging
                // continues either way.
                updateFavoritesDB(favoriteCallbackModel, result -> {
                    favoriteList.addAll(favoriteCallbackModel.mFavoriteList);
                    // A page filled to limit, counting both kept and deleted entries, may have
                    // more behind it. The next skip counts both too. For example, with limit 20, a
                    // page of 15 favorites and 5 deletes triggers a fetch with skip 20.
                    if(favoriteCallbackModel.mFavoriteList.size() + favoriteCallbackModel.mDeleteList.size() == limit) {
                        getFavoritesRemote(context, skip + limit, limit, lastRefreshTime, favoriteList, handler);
                    } else {
                        // The refresh time saved is the one from the final page, and it is written
                        // only when the sequence ends. A network failure partway through leaves
                        // the stored timestamp unchanged.
                        FavoriteShareInfo.getInstance().setFavRefreshTime(context, favoriteCallbackModel.mLastRefreshTime);
                        handler.obtainMessage(1).sendToTarget();
                    }
                });
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Reads favorites of one type from the database on the DB executor and posts message 3 with
     * the list on the main thread. A null handler discards the result, and the cache is not
     * touched.
     */
    public void queryFavoriteByType(Context context, FavoriteType favoriteType, Handler handler) {

        new AsyncTask<Void, Void, List<Favorite>>() {

            @Override
            protected List<Favorite> doInBackground(Void... params) {
                return FavoriteRepository.getInstance().queryFavoritesByType(favoriteType);
            }

            @Override
            protected void onPostExecute(List<Favorite> favoriteList) {
                if(handler == null) {
                    return ;
                }

                handler.obtainMessage(3, favoriteList).sendToTarget();

            }

        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /**
     * 添加收藏
     */
    public void addFavorite(Activity context, Session session, ChatPostMessage chatPostMessage, Handler handler) {
        FavoriteRequestModel favoriteRequestModel = FavoriteModelHelper.makeModelByMessage(context, session, chatPostMessage);
        FavoritesAsyncNetService.getInstance().addFavorite(context, new Gson().toJson(favoriteRequestModel), new FavoritesAsyncNetService.OnAddFavoriteListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onAddFavoriteSuccess(Favorite favorite) {
                if(handler != null) {
                    handler.obtainMessage(0).sendToTarget();
                }

                AtworkToast.sendToastDependOnActivity(R.string.favorite_success);

                // For file messages, the local path and transfer status are stored as JSON in the
                // favorite's extension before it is saved. If a put throws, the extension keeps
                // whatever keys were added before the failure.
                if(chatPostMessage instanceof FileTransferChatMessage) {
                    FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) chatPostMessage;
                    JSONObject extension = new JSONObject();
                    try {
                        extension.put("local_file_path", fileTransferChatMessage.filePath);
                        extension.put("local_file_status", fileTransferChatMessage.fileStatus.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    favorite.setExtension(extension.toString());
                }

                // The single favorite goes into the model's favorite list so updateFavoritesDB can
                // store and cache it. No listener is passed, so the outcome of the write is not
                // reported.
                FavoriteCallbackModel favoriteCallbackModel = new FavoriteCallbackModel();
                favoriteCallbackModel.mFavoriteList.add(favorite);
                updateFavoritesDB(favoriteCallbackModel, null);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // Failures after the user has logged out are ignored without a toast.
                if (!LoginUserInfo.getInstance().isLogin(AtworkApplicationLike.baseContext)) {
                    return;
                }
                if (null != context) {
                    // The toast is posted through the activity's UI thread. Nothing is shown when
                    // the activity is null.
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            // 收藏数量超出上限
                            if(errorCode == 201053) {
                                AtworkToast.sendToastDependOnActivity(R.string.fav_over_limit);
                            } else {
                                AtworkToast.sendToastDependOnActivity(R.string.favorite_fail);
                            }

                        }
                    });
                }
            }
        });
    }


    /**
     * 删除收藏
     */
    public void deleteFavorites(final Context context, final List<String> deleteList, final Handler handler) {
        // Local rows and cache entries are removed only after the server confirms the delete.
        // Message 2 and the success toast follow only a successful database delete; a failed
        // database delete shows nothing.
        FavoritesAsyncNetService.getInstance().deleteFavorite(context, deleteList, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                deleteFavoritesDB(deleteList, result -> {
                    if(result) {
                        AtworkToast.showResToast(R.string.delete_success);
                        handler.obtainMessage(2).sendToTarget();
                    }
                });

            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                AtworkToast.showResToast(R.string.delete_fail);
            }
        });

    }

    /**
     * 收藏打标签
     */
    public void modifyFavoriteTags(final Activity context, final Favorite favorite, final Handler handler) {
        // On server success, message 0 and the toast are sent right away, before the database
        // write starts.
        FavoritesAsyncNetService.getInstance().modifyFavorite(context, favorite, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                if(handler != null) {
                    handler.obtainMessage(0).sendToTarget();
                }

                AtworkToast.showResToast(R.string.edit_tag_success);

                FavoriteCallbackModel favoriteCallbackModel = new FavoriteCallbackModel();
                favoriteCallbackModel.mFavoriteList.add(favorite);
                updateFavoritesDB(favoriteCallbackModel, result -> {
                    // The activity is finished with RESULT_OK once the write completes, whatever
                    // its result.
                    context.setResult(Activity.RESULT_OK);
                    context.finish();
                });
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                AtworkToast.showResToast(R.string.edit_tag_fail);
            }
        });
    }

    /**
     * 查询所有收藏
     */
    public void queryFavorites(final Context context, final Handler handler) {

        // Loads all favorites and refreshes the cache with them when the list is not empty. It
        // then posts message 3 with whatever the repository returned, on the main thread.
        new AsyncTask<Void, Void, List<Favorite>>() {

            @Override
            protected List<Favorite> doInBackground(Void... params) {
                List<Favorite> favoriteList = FavoriteRepository.getInstance().queryFavorites();

                if(!ListUtil.isEmpty(favoriteList)) {
                    FavoriteCache.getInstance().setFavoritesCache(favoriteList);
                }

                return favoriteList;
            }

            @Override
            protected void onPostExecute(List<Favorite> favoriteList) {
                if(handler == null) {
                    return ;
                }

                handler.obtainMessage(3, favoriteList).sendToTarget();

            }

        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /**
     * 检索收藏
     */
    public void queryFavorites(final String searchKey, final String searchValue, final String searchTag,
                                                     final FavoriteRepository.OnQueryFavoritesListener listener) {
        // The repository receives searchTag and then searchValue. searchKey plays no part in the
        // query; it is only handed back to the listener next to the results.
        new AsyncTask<Void, Void, List<Favorite>>() {

            @Override
            protected List<Favorite> doInBackground(Void... params) {
                return FavoriteRepository.getInstance().queryFavoritesByText(searchTag, searchValue);

            }

            @Override
            protected void onPostExecute(List<Favorite> favoriteList) {
                if(listener == null) {
                    return ;
                }

                listener.onQueryResult(searchKey, favoriteList);

            }

        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());

    }

    /**
     * Applies a server result to the database off the main thread: deletions first, then inserts.
     * Inserts run only if the delete step succeeds. The cache follows the database only when both
     * steps succeed, so a failed insert leaves the cache unchanged even though the deletes were
     * already applied. The listener, if any, gets the combined result on the main thread.
     */
    public void updateFavoritesDB(final FavoriteCallbackModel favoriteCallbackModel, final FavoriteRepository.OnFavoriteDbOptListener listener) {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result = FavoriteRepository.getInstance().batchDeleteFavorite(favoriteCallbackModel.mDeleteList);
                if(result) {
                    result = FavoriteRepository.getInstance().batchInsertFavorites(favoriteCallbackModel.mFavoriteList);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if(result) {
                    FavoriteCache.getInstance().removeFavoritesCache(favoriteCallbackModel.mDeleteList);
                    FavoriteCache.getInstance().setFavoritesCache(favoriteCallbackModel.mFavoriteList);
                }

                if(listener == null) {
                    return ;
                }
                listener.optDbResult(result);
            }

        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /**
     * Delete-only form of updateFavoritesDB. Cache entries are removed only after the database
     * delete succeeds, and the listener is told the result either way.
     */
    private void deleteFavoritesDB(final List<String> deleteIds, final FavoriteRepository.OnFavoriteDbOptListener listener) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return FavoriteRepository.getInstance().batchDeleteFavorite(deleteIds);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if(result) {
                    FavoriteCache.getInstance().removeFavoritesCache(deleteIds);
                }

                if(listener == null) {
                    return ;
                }
                listener.optDbResult(result);
            }

        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /**
     * Replaces all stored tags by clearing the existing ones and then inserting the new list. Only
     * the insert's result counts, and the listener is called only on success, so a failure never
     * reaches it.
     */
    private void updateFavoriteTagsDB(final List<String> favoriteTags, final FavoriteRepository.OnFavoriteDbOptListener listener) {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                FavoriteRepository.getInstance().removeAllTags();

                boolean result = FavoriteRepository.getInstance().batchInsertFavoriteTags(favoriteTags);
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if(result && listener != null) {
                    listener.optDbResult(result);
                }
            }

        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /**
     * Shows a favorite's image by trying, in order: the cached bitmap for key, the cached bitmap
     * for thumbnailKey, an async load by key, an async load by thumbnailKey, and then the no_photo
     * placeholder. For example, with no cached bitmap, an empty key and a non-empty thumbnailKey,
     * the thumbnail load starts and the view is set to a null bitmap until it finishes.
     */
    public void initFavoriteImageContent(final Context context, final String favoriteId, final String key, String thumbnailKey, byte[] content, boolean isGif, final ImageView ivContent) {

        Bitmap bitmap = BitmapCache.getBitmapCache().getContentBitmap(context, favoriteId, key, isGif, content);
        if(null == bitmap){
            bitmap = BitmapCache.getBitmapCache().getContentBitmap(context, favoriteId, thumbnailKey, isGif, content);

        }

        if(bitmap == null) {
            if(!TextUtils.isEmpty(key)) {
                setImageByMediaId(context, favoriteId, ivContent, key);
                // Returning here leaves the view's current image in place while the key loads. The
                // thumbnail branch instead falls through to setImageBitmap with a null bitmap.
                return;
            } else if(!TextUtils.isEmpty(thumbnailKey)) {
                setImageByMediaId(context, favoriteId, ivContent, thumbnailKey);
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.no_photo);
            }
        }
        ivContent.setImageBitmap(bitmap);
    }

    /**
     * Loads an image by media id through ImageCacheHelper. A loaded bitmap is applied only if the
     * view's tag still equals favoriteId, but a failed load sets the placeholder without that tag
     * check.
     */
    private void setImageByMediaId(final Context context, final String favoriteId, final ImageView ivContent, String mediaId) {
        ImageCacheHelper.displayImageByMediaId(mediaId, ivContent, ImageCacheHelper.getImageOptions(), new ImageCacheHelper.ImageLoadedListener() {
            @Override
            public void onImageLoadedComplete(Bitmap bitmap) {
                if(bitmap != null && needCurrentRefresh(favoriteId, ivContent)) {
                    ivContent.setImageBitmap(bitmap);

                }
            }

            @Override
            public void onImageLoadedFail() {
                ivContent.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.no_photo));
            }
        });
    }

    /**
     * ImageView 被复用时, 只有 tag 仍是该收藏 id 才刷新
     */
    private boolean needCurrentRefresh(String favoriteId, ImageView ivContent) {
       // A null tag never matches, so a view without a tag never receives an async result.
       return ivContent.getTag() != null && ivContent.getTag().equals(favoriteId);
    }

}
