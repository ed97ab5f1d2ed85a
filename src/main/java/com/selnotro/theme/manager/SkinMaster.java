package com.selnotro.theme.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies the app's skin to views.
 */
public class SkinMaster {

    private static final SkinMaster sInstance = new SkinMaster();

    public static SkinMaster getInstance() {
        return sInstance;
    }

    /** Gives the titles (views tagged "skin:title") in the group the skin's active colour. */
    public void changeTheme(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                changeTheme((ViewGroup) child);
            } else if (child instanceof TextView && "skin:title".equals(child.getTag())) {
                ((TextView) child).setTextColor(SkinHelper.getTabActiveColor());
            }
        }
    }
}
