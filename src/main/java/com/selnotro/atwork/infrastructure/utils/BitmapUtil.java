package com.selnotro.atwork.infrastructure.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    private static final int QUALITY_STEP = 10;

    private static final int MIN_QUALITY = 10;

    /**
     * JPEG bytes of the bitmap, the quality lowered step by step until they fit in maxSizeKb
     * kilobytes (or the lowest quality is reached).
     */
    public static byte[] compressImageForQuality(Bitmap bitmap, int maxSizeKb) {
        if (null == bitmap) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        while (outputStream.size() > maxSizeKb * 1024 && quality > MIN_QUALITY) {
            quality -= QUALITY_STEP;
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }
        return outputStream.toByteArray();
    }

    /**
     * Lossless PNG bytes of the bitmap.
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Full-quality JPEG bytes of the bitmap, recycling it afterwards when asked.
     */
    public static byte[] Bitmap2JpgBytes(Bitmap bitmap, boolean recycle) {
        if (null == bitmap) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return outputStream.toByteArray();
    }
}
