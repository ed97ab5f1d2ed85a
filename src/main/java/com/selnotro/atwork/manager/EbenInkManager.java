package com.selnotro.atwork.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.w6s.inter.OnPenalResultCallback;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The handwriting panel of the ink devices (their models start with "EBEN"). The device's ink SDK is not here, so
 * this stands in for it plainly: a panel to write on; OK saves the writing as a PNG and hands back its path,
 * cancel hands back nothing.
 */
public class EbenInkManager {

    private static final EbenInkManager sInstance = new EbenInkManager();

    private boolean mInitialized;

    public static EbenInkManager getInstance() {
        return sInstance;
    }

    public void initEbenInk() {
        mInitialized = true;
    }

    public void showPanel(Activity activity, FragmentManager fragmentManager, OnPenalResultCallback callback) {
        if (!mInitialized || null == fragmentManager) {
            callback.onCancel();
            return;
        }
        InkPanelFragment panel = new InkPanelFragment();
        panel.mCallback = callback;
        panel.show(fragmentManager, "eben_ink_panel");
    }

    public static class InkPanelFragment extends DialogFragment {

        OnPenalResultCallback mCallback;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            InkView ink = new InkView(requireContext());
            return new AlertDialog.Builder(requireContext())
                    .setView(ink)
                    .setPositiveButton(android.R.string.ok, (d, w) -> save(ink))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> cancel())
                    .setOnCancelListener(d -> cancel())
                    .create();
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            cancel();
        }

        private void save(InkView ink) {
            if (null == mCallback) {
                return;
            }
            int width = Math.max(1, ink.getWidth()), height = Math.max(1, ink.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ink.draw(new Canvas(bitmap));
            File file = new File(requireContext().getCacheDir(), "ink_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                mCallback.onResult(file.getAbsolutePath());
            } catch (Exception e) {
                mCallback.onCancel();
            }
        }

        private void cancel() {
            if (null != mCallback) {
                mCallback.onCancel();
            }
        }
    }

    /** A white pad that keeps the strokes drawn on it. */
    static class InkView extends View {

        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        InkView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            setMinimumHeight((int) (240 * context.getResources().getDisplayMetrics().density));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
            mPaint.setColor(Color.BLACK);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (MotionEvent.ACTION_DOWN == event.getAction()) {
                mPath.moveTo(event.getX(), event.getY());
            } else {
                mPath.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
