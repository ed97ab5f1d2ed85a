package com.selnotro.atwork.utils;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public class ViewHelper {

    private static final int LINE_COLOR_NORMAL = Color.parseColor("#e5e5e5");

    private static final int LINE_COLOR_FOCUS_DEFAULT = Color.parseColor("#1a98ff");

    /**
     * Colors the underline of an input: the theme's accent color while the input has focus, light
     * gray otherwise.
     */
    public static void focusOnLine(View line, boolean hasFocus) {
        if (null == line) {
            return;
        }
        line.setBackgroundColor(hasFocus ? getAccentColor(line) : LINE_COLOR_NORMAL);
    }

    private static int getAccentColor(View view) {
        TypedValue typedValue = new TypedValue();
        if (view.getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true)
                && typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data;
        }
        return LINE_COLOR_FOCUS_DEFAULT;
    }
}
