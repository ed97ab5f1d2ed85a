package com.selnotro.atwork.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

public class ThemeResourceHelper {

    private static final float BUBBLE_CORNER_DP = 8;

    private static final int BUBBLE_COLOR_DEFAULT = Color.parseColor("#cde8ff");

    /**
     * Gives the view the background of a message bubble on the right (the user's own): a rounded
     * rectangle in the theme's primary color, lightened so text stays readable. The view's
     * padding is kept.
     */
    public static void setChatRightViewColorBg9Drawable(View view) {
        if (null == view) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUBBLE_CORNER_DP, view.getResources().getDisplayMetrics()));
        drawable.setColor(getBubbleColor(view));
        view.setBackground(drawable);
    }

    private static int getBubbleColor(View view) {
        TypedValue typedValue = new TypedValue();
        if (view.getContext().getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValue, true)
                && typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            int color = typedValue.data;
            // A quarter of the theme color over white.
            return Color.rgb(
                    255 - (255 - Color.red(color)) / 4,
                    255 - (255 - Color.green(color)) / 4,
                    255 - (255 - Color.blue(color)) / 4);
        }
        return BUBBLE_COLOR_DEFAULT;
    }
}
