package com.selnotro.atwork.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows pictures from an address or from the media server in image views: fetched in the background,
 * kept in memory, with the options' pictures while loading, for no address and on failure.
 */
public class ImageCacheHelper {

    public interface ImageLoadedListener {
        void onImageLoadedComplete(Bitmap bitmap);

        void onImageLoadedFail();
    }

    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };

    public static DisplayImageOptions getImageOptions() {
        return getDefaultImageOptions(true, true, true);
    }

    /** Options showing the no-photo picture while loading (when asked), for no address and on failure. */
    public static DisplayImageOptions getDefaultImageOptions(boolean showLoading, boolean cacheInMemory, boolean cacheOnDisk) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .showImageForEmptyUri(R.mipmap.no_photo)
                .showImageOnFail(R.mipmap.no_photo);
        if (showLoading) {
            builder.showImageOnLoading(R.mipmap.no_photo);
        }
        return builder.build();
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        load(url, imageView, options, null);
    }

    public static void displayImageByMediaId(String mediaId, ImageView imageView, DisplayImageOptions options, ImageLoadedListener listener) {
        String url = TextUtils.isEmpty(mediaId) ? null : String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), mediaId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(BaseApplicationLike.baseContext));
        load(url, imageView, options, listener);
    }

    public static void displayImageByMediaId(String mediaId, ImageView imageView, DisplayImageOptions options) {
        displayImageByMediaId(mediaId, imageView, options, null);
    }

    /** Shows the picture as it is; the default resource (-1: none) while loading and when there is none. */
    public static DisplayImageOptions getRectOptions(int defaultRes) {
        return builder(defaultRes).build();
    }

    /** Shows the picture in a circle. */
    public static DisplayImageOptions getRoundOptions(int defaultRes) {
        return builder(defaultRes).displayer(new RoundedBitmapDisplayer(1000)).build();
    }

    private static DisplayImageOptions.Builder builder(int defaultRes) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        if (-1 != defaultRes) {
            builder.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
        }
        return builder;
    }

    private static void load(String url, ImageView imageView, DisplayImageOptions options, ImageLoadedListener listener) {
        imageView.setTag(R.id.image_cache_url, url);
        if (TextUtils.isEmpty(url)) {
            show(imageView, null, null == options ? null : options.getImageForEmptyUri(imageView.getResources()), listener);
            return;
        }
        Bitmap cached = sCache.get(url);
        if (null != cached) {
            show(imageView, cached, null, listener);
            return;
        }
        if (null != options && options.shouldShowImageOnLoading()) {
            imageView.setImageDrawable(options.getImageOnLoading(imageView.getResources()));
        }
        AsyncTaskThreadPool.getInstance().execute(() -> {
            Bitmap bitmap = fetch(url);
            if (null != bitmap) {
                sCache.put(url, bitmap);
            }
            AtworkApplicationLike.runOnMainThread(() -> {
                if (url.equals(imageView.getTag(R.id.image_cache_url))) {
                    show(imageView, bitmap, null == options ? null : options.getImageOnFail(imageView.getResources()), listener);
                }
            });
        });
    }

    private static void show(ImageView imageView, Bitmap bitmap, Drawable otherwise, ImageLoadedListener listener) {
        if (null != bitmap) {
            imageView.setImageBitmap(bitmap);
            if (null != listener) {
                listener.onImageLoadedComplete(bitmap);
            }
            return;
        }
        if (null != otherwise) {
            imageView.setImageDrawable(otherwise);
        }
        if (null != listener) {
            listener.onImageLoadedFail();
        }
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (200 != connection.getResponseCode()) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            byte[] bytes = out.toByteArray();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }
}
