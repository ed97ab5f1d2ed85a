package com.selnotro.atwork.infrastructure.utils;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewUtil {

    /**
     * VISIBLE when visible, otherwise GONE.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = width;
        }
        view.setLayoutParams(layoutParams);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        } else {
            layoutParams.height = height;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Only views whose layout params have margins are changed.
     */
    public static void setRightMargin(View view, int rightMargin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = rightMargin;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Width in px of the view's text drawn on one line with its paint.
     */
    public static int getTextLength(TextView textView) {
        CharSequence text = textView.getText();
        if (null == text) {
            return 0;
        }
        return (int) Math.ceil(textView.getPaint().measureText(text, 0, text.length()));
    }

    /**
     * Height in px of the view's text: one line's height times its line count (at least one).
     */
    public static int getTextHeight(TextView textView) {
        Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
        int lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        return lineHeight * Math.max(1, textView.getLineCount());
    }
}
