package com.selnotro.watermark.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * Watermarks over screens: the logged-in user's name (and a text, when given) repeated slantwise over a view.
 */
public class WaterMarkUtil {

    /**
     * A view that repeats the user's name (and the extra text) across its area, slanted and faint; width and
     * height as for LayoutParams (-1 fills the parent).
     */
    public static View drawTextToBitmap(Context context, int width, int height, User user, String extra) {
        String text = (user.mName == null || user.mName.isEmpty() ? user.mUsername : user.mName) + (extra == null || extra.isEmpty() ? "" : " " + extra);
        View view = new View(context);
        view.setBackground(new WaterMarkDrawable(text, Color.TRANSPARENT, Color.argb(40, 0, 0, 0),
                14 * context.getResources().getDisplayMetrics().density));
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    /** bgColor -1: the view's background stays see-through under the marks. */
    public static void setLoginUserWatermark(Context context, View view, int bgColor, int textColor, String text) {
        if (null == view) {
            return;
        }
        String name = LoginUserInfo.getInstance().getLoginUserName(context);
        String mark = TextUtils.isEmpty(text) ? String.valueOf(name) : name + " " + text;
        view.setBackground(new WaterMarkDrawable(mark, -1 == bgColor ? Color.TRANSPARENT : bgColor, textColor,
                context.getResources().getDisplayMetrics().scaledDensity * 14));
    }

    // docs: the preview's watermark, as DrawWaterMark describes it (-1, and an alpha of 0: the defaults)
    public static void setWaterMark(Context context, View view, DrawWaterMark mark) {
        if (null == view) {
            return;
        }
        String name = TextUtils.isEmpty(mark.mUsername) ? String.valueOf(mark.mName) : mark.mName + " " + mark.mUsername;
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        WaterMarkDrawable drawable = new WaterMarkDrawable(TextUtils.isEmpty(mark.mExtra) ? name : name + " " + mark.mExtra,
                -1 == mark.mBgColor ? Color.TRANSPARENT : mark.mBgColor, -1 == mark.mTextColor ? Color.argb(40, 0, 0, 0) : mark.mTextColor,
                density * (-1 == mark.mTextSize ? 14 : mark.mTextSize));
        if (-1 != mark.mPadding) {
            drawable.mPadding = density * mark.mPadding;
        }
        if (0 < mark.mAlpha) {
            drawable.setAlpha((int) (mark.mAlpha * 255));
        }
        view.setBackground(drawable);
    }

    private static class WaterMarkDrawable extends Drawable {

        private final String mText;
        private final int mBgColor;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /** The space after each mark in a row; -1: three times the text size. */
        float mPadding = -1;

        WaterMarkDrawable(String text, int bgColor, int textColor, float textSize) {
            mText = text;
            mBgColor = bgColor;
            mPaint.setColor(textColor);
            mPaint.setTextSize(textSize);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            canvas.drawColor(mBgColor);
            canvas.save();
            canvas.rotate(-30, bounds.centerX(), bounds.centerY());
            float step = mPaint.measureText(mText) + (-1 == mPadding ? mPaint.getTextSize() * 3 : mPadding);
            int diagonal = (int) Math.hypot(bounds.width(), bounds.height());
            for (float y = bounds.centerY() - diagonal; y < bounds.centerY() + diagonal; y += mPaint.getTextSize() * 5) {
                for (float x = bounds.centerX() - diagonal; x < bounds.centerX() + diagonal; x += step) {
                    canvas.drawText(mText, x, y, mPaint);
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
