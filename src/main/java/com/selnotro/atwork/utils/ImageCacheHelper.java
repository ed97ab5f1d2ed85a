package com.selnotro.atwork.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * Pictures on views, by address or by media id (fetched from the media center), cached.
 */
public class ImageCacheHelper {

    private static ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(BaseApplicationLike.baseContext));
        }
        return loader;
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        loader().displayImage(TextUtils.isEmpty(uri) ? null : uri, imageView, options);
    }

    public static void displayImageByMediaId(String mediaId, ImageView imageView, DisplayImageOptions options) {
        String uri = TextUtils.isEmpty(mediaId) ? null : String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), Uri.encode(mediaId),
                LoginUserInfo.getInstance().getLoginUserAccessToken(BaseApplicationLike.baseContext));
        displayImage(uri, imageView, options);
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
}
