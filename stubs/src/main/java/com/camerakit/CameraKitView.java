/*
 * Stand-in for CameraKit's camera view (the camera): it shows a plain preview area, and a capture hands back a
 * JPEG of what the view shows.
 */
package com.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends View {

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    public CameraKitView(Context context) {
        this(context, null);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void captureImage(ImageCallback callback) {
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 64), Math.max(getHeight(), 64), Bitmap.Config.ARGB_8888);
        draw(new Canvas(frame));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        post(() -> callback.onImage(this, jpeg.toByteArray()));
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
