package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;

/**
 * How high the panels under a chat's input bar are: as high as the keyboard was, else a default.
 */
public class KeyboardHeightHelper {

    private static final int DEFAULT_HEIGHT_DP = 250;

    public static int getFunctionAreaShowHeight(int keyboardHeight) {
        if (0 < keyboardHeight) {
            return keyboardHeight;
        }
        return (int) (DEFAULT_HEIGHT_DP * BaseApplicationLike.baseContext.getResources().getDisplayMetrics().density);
    }
}
