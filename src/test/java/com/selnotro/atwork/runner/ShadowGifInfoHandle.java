package com.selnotro.atwork.runner;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in, under Robolectric, for the native GIF decoder of pl.droidsonroids.gif (its native library can't be
 * loaded on the host): the GIF shows as a plain still, its first frame, and does not animate.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private Bitmap mStill;

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        try (InputStream in = afd.createInputStream()) {
            mStill = BitmapFactory.decodeStream(in);
        }
    }

    @Implementation
    protected int getWidth() {
        return null == mStill ? 1 : Math.max(1, mStill.getWidth());
    }

    @Implementation
    protected int getHeight() {
        return null == mStill ? 1 : Math.max(1, mStill.getHeight());
    }

    @Implementation
    protected int getNumberOfFrames() {
        return 1;
    }

    /** Draws the still; -1: no next frame. */
    @Implementation
    protected long renderFrame(Bitmap frameBuffer) {
        if (null != mStill) {
            new Canvas(frameBuffer).drawBitmap(mStill, 0, 0, null);
        }
        return -1;
    }
}
