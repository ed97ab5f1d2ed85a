package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Pictures read from files and made small enough to send.
 */
public class ImageShowHelper {

    private static final int THUMBNAIL_SIDE = 200;

    /** The picture in the file, turned upright as its EXIF orientation says; a thumbnail when asked. */
    public static Bitmap getRotateImageBitmap(String path, boolean thumbnail) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (thumbnail) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIDE);
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degrees = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
                default: break;
            }
        } catch (IOException e) {
            // no EXIF: as it is
        }
        if (null == bitmap || 0 == degrees) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picture scaled to at most maxPixels pixels and compressed to at most maxBytes (as far as quality allows). */
    public static byte[] compressImage(byte[] content, Object unused, Bitmap.CompressFormat format, int maxPixels, int maxBytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
        if (null == bitmap) {
            return content;
        }
        long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
        if (pixels > maxPixels) {
            double scale = Math.sqrt((double) maxPixels / pixels);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        }
        byte[] out;
        int quality = 95;
        do {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(format, quality, stream);
            out = stream.toByteArray();
            quality -= 10;
        } while (out.length > maxBytes && quality > 10);
        return out;
    }

    // chat images (a bing's replies)

    private static final int ORIGINAL_MAX_PIXELS = 1920 * 1080;
    private static final int ORIGINAL_MAX_BYTES = 500 * 1024;

    /** The thumbnail sent with an image message, at most AtworkConfig.CHAT_THUMB_SIZE KB. */
    public static byte[] compressImageForThumbnail(String path) {
        Bitmap bitmap = getRotateImageBitmap(path, true);
        return null == bitmap ? new byte[0] : BitmapUtil.compressImageForQuality(bitmap, AtworkConfig.CHAT_THUMB_SIZE);
    }

    /** The picture in the file made small enough to send. */
    public static byte[] compressImageForCamera(String path) {
        Bitmap bitmap = getRotateImageBitmap(path, false);
        return null == bitmap ? new byte[0] : compressImageForOriginal(BitmapUtil.Bitmap2Bytes(bitmap));
    }

    public static byte[] compressImageForOriginal(byte[] content) {
        return compressImage(content, null, Bitmap.CompressFormat.JPEG, ORIGINAL_MAX_PIXELS, ORIGINAL_MAX_BYTES);
    }

    public static String getThumbnailPath(Context context, String msgId) {
        return new File(new File(context.getFilesDir(), "image"), msgId + "_thumb.jpg").getAbsolutePath();
    }

    public static String getOriginalPath(Context context, String msgId) {
        return new File(new File(context.getFilesDir(), "image"), msgId + ".jpg").getAbsolutePath();
    }

    /** Where the picture of an image message is: its full image in full mode, else the copy kept. */
    public static String getImageChatMsgPath(Context context, ImageChatMessage message) {
        return message.isFullMode() ? message.fullImgPath : getOriginalPath(context, message.deliveryId);
    }

    /** The thumbnail kept for the message, or null when there is none. */
    public static byte[] getThumbnailImage(Context context, String deliveryId) {
        File file = new File(getThumbnailPath(context, deliveryId));
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveThumbnailImage(Context context, String msgId, byte[] content) {
        save(getThumbnailPath(context, msgId), content);
    }

    /** Keeps the picture for the message; its path. */
    public static String saveOriginalImage(Context context, String msgId, byte[] content) {
        String path = getOriginalPath(context, msgId);
        save(path, content);
        return path;
    }

    private static void save(String path, byte[] content) {
        if (null == content) {
            return;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        } catch (IOException e) {
            file.delete();
        }
    }
}
