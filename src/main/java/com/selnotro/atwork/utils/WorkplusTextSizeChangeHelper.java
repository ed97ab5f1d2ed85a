package com.selnotro.atwork.utils;

import android.view.View;

/**
 * Rows grow with the text when the text size is enlarged (the system font scale).
 */
public class WorkplusTextSizeChangeHelper {

    public static void handleHeightEnlargedTextSizeStatus(View view) {
        if (null == view) {
            return;
        }
        float scale = view.getResources().getConfiguration().fontScale;
        if (1f < scale) {
            view.setMinimumHeight((int) (view.getMinimumHeight() * scale));
        }
    }

    /** A view (an icon) grows with the text when the text size is enlarged. */
    public static void handleViewEnlargedTextSizeStatus(View view) {
        if (null == view || null == view.getLayoutParams()) {
            return;
        }
        float scale = view.getResources().getConfiguration().fontScale;
        if (1f < scale && 0 < view.getLayoutParams().width) {
            view.getLayoutParams().width = (int) (view.getLayoutParams().width * scale);
            if (0 < view.getLayoutParams().height) {
                view.getLayoutParams().height = (int) (view.getLayoutParams().height * scale);
            }
        }
    }
}
