/*
 * Stand-in for the SenseTime demo's camera screen (the camera): a preview area with the face frame and a hint
 * line. Its camera hands the screen one NV21 frame, of a lit picture, a second after the preview shows.
 */
package com.sensetime.silent.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

@SuppressWarnings("deprecation")
public abstract class AbstractCameraActivity extends Activity implements Camera.PreviewCallback {

    public static final int WIDTH = 64;
    public static final int HEIGHT = 48;

    protected FaceOverlayView mFaceOverlayView;
    protected CameraPreview mCameraPreview;
    protected int mFaceOrientation = 270;
    protected TextView mHint;

    private final Runnable mFrame = () -> {
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, (byte) 0x90);
        onPreviewFrame(nv21, null);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mCameraPreview = new CameraPreview(this);
        mFaceOverlayView = new FaceOverlayView(this);
        mHint = new TextView(this);
        mHint.setTextColor(Color.WHITE);
        mHint.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(mCameraPreview);
        root.addView(mFaceOverlayView);
        root.addView(mHint, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFaceOverlayView.postDelayed(mFrame, 1000);
    }

    @Override
    protected void onPause() {
        mFaceOverlayView.removeCallbacks(mFrame);
        super.onPause();
    }

    protected void changeHint(int resId) {
        runOnUiThread(() -> mHint.setText(resId));
    }

    public static class CameraPreview extends View {
        public CameraPreview(Context context) {
            super(context);
            setBackgroundColor(Color.DKGRAY);
        }

        /** The view's rectangle in the camera frame's coordinates. */
        public Rect convertViewRectToCameraPreview(Rect viewRect) {
            if (0 == getWidth() || 0 == getHeight()) {
                return new Rect(0, 0, WIDTH, HEIGHT);
            }
            return new Rect(viewRect.left * WIDTH / getWidth(), viewRect.top * HEIGHT / getHeight(),
                    viewRect.right * WIDTH / getWidth(), viewRect.bottom * HEIGHT / getHeight());
        }
    }

    public static class FaceOverlayView extends View {
        public FaceOverlayView(Context context) {
            super(context);
        }

        /** The face frame: the middle of the view. */
        public Rect getMaskBounds() {
            return new Rect(getWidth() / 4, getHeight() / 4, getWidth() * 3 / 4, getHeight() * 3 / 4);
        }
    }
}
