package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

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

    public static String getOriginalPath(Context context, String msgId) {
        return new File(new File(context.getFilesDir(), "image"), msgId + ".jpg").getAbsolutePath();
    }
}
