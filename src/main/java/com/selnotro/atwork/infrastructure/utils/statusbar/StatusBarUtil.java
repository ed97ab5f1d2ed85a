package com.selnotro.atwork.infrastructure.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    /**
     * Whether the status bar icons can be switched to dark (Android 6 and later).
     */
    public static boolean supportStatusBarMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Dark status bar icons and text when dark is true, light ones otherwise. Does nothing before
     * Android 6.
     */
    public static void setStatusBarMode(Window window, boolean dark) {
        if (null == window || !supportStatusBarMode()) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * A transparent status bar with the window's content drawn beneath it.
     */
    public static void setTransparentFullScreen(Window window) {
        if (null == window) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | FULL_SCREEN_FLAGS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Transparent status and navigation bars, with the activity's content drawn beneath both.
     */
    public static void setTransparentFullScreen_v2(Activity activity) {
        Window window = activity.getWindow();
        setTransparentFullScreen(window);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * A transparent status bar over the activity's content (for a picture at the top). The
     * needOffsetView, when given, is moved down by the status bar height.
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        if (null == activity) {
            return;
        }
        setTransparentFullScreen(activity.getWindow());
        if (null == needOffsetView) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = needOffsetView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * A solid status bar of the given color, with the content kept below it.
     */
    public static void setColorNoTranslucent(ViewGroup rootView, Window window, int color) {
        if (null == window) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (null != rootView) {
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (0 < resourceId) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
