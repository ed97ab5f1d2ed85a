/*
 * Stand-in for the SenseTime silent liveness detector (a vision engine): it checks that its licence and model
 * files are there, then judges each camera frame it is given (NV21, luminance first): a frame too dark to show a
 * face fails with "no target" (30); a lit one passes, and its picture comes back as a JPEG.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.config.SilentConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class STSilentLivenessDetector {

    public static final int NO_TARGET = 30;
    private static final int DARK = 24;

    private static OnLogsCallback sLogs;
    private final OnSilentLivenessListener mListener;
    private boolean mRunning;

    public STSilentLivenessDetector(Context context, SilentConfig config, OnSilentLivenessListener listener) {
        if (null == config.licensePath || !new File(config.licensePath).exists()) {
            throw new STException(1001, "licence file missing");
        }
        for (String model : config.models.paths) {
            if (null == model || !new File(model).exists()) {
                throw new STException(1002, "model file missing: " + model);
            }
        }
        mListener = listener;
    }

    public static void enableLog(boolean enable, OnLogsCallback logs) {
        sLogs = enable ? logs : null;
    }

    public void setOrientation(int orientation) {
    }

    public void setTargetRect(Rect rect) {
    }

    public void start() {
        mRunning = true;
    }

    public void reStart() {
        mRunning = true;
    }

    public void release() {
        mRunning = false;
    }

    public void input(byte[] frame, int format, int width, int height) {
        if (!mRunning || null == frame || frame.length < width * height) {
            return;
        }
        long sum = 0;
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int y = frame[i] & 0xff;
            sum += y;
            pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        mRunning = false;
        if (null != sLogs) sLogs.onLogs(3, "frame luminance " + sum / pixels.length);
        if (sum / pixels.length < DARK) {
            mListener.onFaceStatus(3003);
            mListener.onFailure(NO_TARGET, null);
            return;
        }
        mListener.onFaceCount(1);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        SilentResult result = new SilentResult();
        result.resultJPEGImage = jpeg.toByteArray();
        mListener.onSuccess(result);
    }
}
