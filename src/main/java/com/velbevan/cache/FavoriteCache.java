package com.velbevan.cache;

import android.util.LruCache;

import com.w6s.model.favorite.Favorite;

import java.util.List;

public class FavoriteCache extends BaseCache {

    private static FavoriteCache sInstance = new FavoriteCache();
    /**
     * No sizeOf override, so the limit is a count of favorites (mMaxMemory / 10 entries), not
     * bytes.
     */
    private LruCache<String, Favorite> mFavoriteCache = new LruCache<>(mMaxMemory / 10);

    private FavoriteCache() {

    }

    public static FavoriteCache getInstance() {
        return sInstance;
    }

    public Favorite getFavoriteCache(String favId) {
        return mFavoriteCache.get(favId);
    }

    public void removeFavoritesCache(List<String> ids) {
        for (String id : ids) {
            removeFavoriteCache(id);
        }
    }

    public void removeFavoriteCache(String favId) {
        mFavoriteCache.remove(favId);
    }

    public void setFavoritesCache(List<Favorite> favorites) {
        for (Favorite favorite : favorites) {
            setFavoriteCache(favorite);
        }
    }

    public void setFavoriteCache(Favorite favorite) {
        setFavoriteCache(favorite, "id");
    }
    /**
     * Null favorites are ignored; the key is always getFavoriteId(), so a later favorite with the
     * same id replaces the earlier one.
     */
    public void setFavoriteCache(Favorite favorite, String keyType) {
        if (favorite == null) {
            return;
        }

        String key = favorite.getFavoriteId();

        mFavoriteCache.put(key, favorite);
    }

}
