package com.selnotro.atwork.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * An image message's picture: its size and dimensions, shown from the copy here or else the thumbnail
 * (GIFs animated).
 */
public class ImageChatHelper {

    /** The message describes the picture in the file: its size, width and height. */
    public static void setImageMessageInfo(ImageChatMessage message, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        message.info.size = new File(path).length();
        message.info.width = options.outWidth;
        message.info.height = options.outHeight;
    }

    public static void initImageContent(ImageChatMessage message, ImageView imageView) {
        Context context = BaseApplicationLike.baseContext;
        String path = ImageShowHelper.getImageChatMsgPath(context, message);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            imageView.setImageBitmap(ImageShowHelper.getRotateImageBitmap(path, true));
        } else if (null != message.thumbnails && 0 < message.thumbnails.length) {
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(message.thumbnails, 0, message.thumbnails.length));
        } else {
            ImageCacheHelper.displayImageByMediaId(message.mediaId, imageView, ImageCacheHelper.getRectOptions(-1));
        }
    }

    /** A GIF message animated when its file is here; its first frame (the thumbnail) otherwise. */
    public static void showGif(Context context, GifImageView gifView, ImageView gifTag, ImageChatMessage message) {
        String path = ImageShowHelper.getOriginalPath(context, message.deliveryId);
        try {
            if (new File(path).exists()) {
                gifView.setImageDrawable(new GifDrawable(path));
                gifTag.setVisibility(ImageView.GONE);
                return;
            }
        } catch (IOException e) {
            // not readable as a GIF: the thumbnail
        }
        gifTag.setVisibility(ImageView.VISIBLE);
        initImageContent(message, gifView);
    }

    /** A sticker shows by its name (the picture lives in the sticker packs). */
    public static void initStickerContent(StickerChatMessage message, ImageView imageView) {
        imageView.setContentDescription(message.showName);
        ImageCacheHelper.displayImage(null, imageView, ImageCacheHelper.getRectOptions(android.R.drawable.ic_menu_gallery));
    }
}
