package com.velbevan.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Decoded pictures of favorites, by favorite id and media key, sized by their bytes (an eighth of the
 * app's memory).
 */
public class BitmapCache extends BaseCache {

    private static final BitmapCache sInstance = new BitmapCache();

    private final LruCache<String, Bitmap> mBitmapCache = new LruCache<String, Bitmap>(mMaxMemory / 8) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };

    private BitmapCache() {
    }

    public static BitmapCache getBitmapCache() {
        return sInstance;
    }

    /**
     * The picture kept for this favorite and key; else the content bytes decoded (a GIF's first frame)
     * and kept; null when there is neither.
     */
    public Bitmap getContentBitmap(Context context, String favoriteId, String key, boolean isGif, byte[] content) {
        String cacheKey = favoriteId + ":" + key;
        Bitmap bitmap = mBitmapCache.get(cacheKey);
        if (null == bitmap && null != content && 0 < content.length) {
            bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
            if (null != bitmap) {
                mBitmapCache.put(cacheKey, bitmap);
            }
        }
        return bitmap;
    }
}
