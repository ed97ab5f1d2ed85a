package com.velbevan.workplus.ui.component.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class WorkplusStatusBarHelper {

    /**
     * Whether pages can draw under a transparent status bar and still pick dark or light status
     * bar icons (Android 6.0 and later). Where not, the page content starts below the bar.
     */
    public static boolean isStatusBarLegal() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Lays the activity out under a transparent status bar.
     *
     * @param darkIcons dark status bar icons, for light page tops
     */
    public static void setCommonFullScreenStatusBar(Activity activity, boolean darkIcons) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons && isStatusBarLegal()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * A full-screen dialog fragment gets a white status bar with dark icons (a dark bar where
     * the icon colour cannot be chosen), and its content stays below the bar.
     */
    public static void setDialogFragmentStatusBar(ViewGroup rootView, Window window) {
        if (null == window) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (isStatusBarLegal()) {
            window.setStatusBarColor(Color.WHITE);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.setStatusBarColor(Color.DKGRAY);
        }
        if (null != rootView) {
            rootView.setFitsSystemWindows(true);
        }
    }
}
