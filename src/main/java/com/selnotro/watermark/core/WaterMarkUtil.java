package com.selnotro.watermark.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.selnotro.atwork.infrastructure.model.user.User;

/**
 * Watermarks over screens.
 */
public class WaterMarkUtil {

    /**
     * A view that repeats the user's name (and the extra text) across its area, slanted and faint; width and
     * height as for LayoutParams (-1 fills the parent).
     */
    public static View drawTextToBitmap(Context context, int width, int height, User user, String extra) {
        String text = (user.mName == null || user.mName.isEmpty() ? user.mUsername : user.mName) + (extra == null || extra.isEmpty() ? "" : " " + extra);
        View view = new View(context) {
            private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                mPaint.setColor(Color.argb(40, 0, 0, 0));
                mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
                canvas.rotate(-30, getWidth() / 2f, getHeight() / 2f);
                float step = mPaint.getTextSize() * 5;
                for (float y = -getHeight(); y < getHeight() * 2; y += step) {
                    for (float x = -getWidth(); x < getWidth() * 2; x += mPaint.measureText(text) + step) {
                        canvas.drawText(text, x, y, mPaint);
                    }
                }
            }
        };
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }
}
