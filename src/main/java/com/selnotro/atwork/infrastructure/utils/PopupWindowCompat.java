package com.selnotro.atwork.infrastructure.utils;

import android.view.View;
import android.widget.PopupWindow;

public class PopupWindowCompat {

    /**
     * Shows the popup under the anchor, offset by xoff and yoff and aligned by gravity.
     */
    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff, int gravity) {
        androidx.core.widget.PopupWindowCompat.showAsDropDown(popupWindow, anchor, xoff, yoff, gravity);
    }
}
