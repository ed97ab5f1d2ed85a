package com.selnotro.theme.manager;

import android.graphics.Color;

/**
 * The skin's colours.
 */
public class SkinHelper {

    /** The colour of what is active or selected. */
    public static int getTabActiveColor() {
        return Color.parseColor("#1A6EE8");
    }
}
