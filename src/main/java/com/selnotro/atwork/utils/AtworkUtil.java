package com.selnotro.atwork.utils;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.infrastructure.utils.StringUtils;

public class AtworkUtil {

    private static final float MENTION_TEXT_SIZE_SP = 16;

    private static final int MENTION_TEXT_COLOR = Color.parseColor("#1a98ff");

    /**
     * Hides the soft keyboard of the activity's focused view (its window when nothing has focus).
     */
    public static void hideInput(Activity activity) {
        if (null == activity) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (null == view) {
            view = activity.getWindow().getDecorView();
        }
        hideInput(activity, view);
    }

    public static void hideInput(Activity activity, View view) {
        if (null == activity || null == view) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void showInput(Context context, View view) {
        if (null == context || null == view) {
            return;
        }
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Whether the storage permission the app needs to run is granted. From Android 10 on, the
     * app keeps its files in its own directories and needs none.
     */
    public static boolean hasBasePermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The text drawn on one line into a bitmap of its size, as shown for an @ mention in the
     * input box; null for empty text.
     */
    public static Bitmap createBitmapByString(Context context, String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(MENTION_TEXT_COLOR);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MENTION_TEXT_SIZE_SP, context.getResources().getDisplayMetrics()));

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -fontMetrics.ascent, paint);
        return bitmap;
    }

    /** Shows the alert that asks the user to allow the permission in the app's settings. */
    public static void popAuthSettingAlert(Context context, String permission) {
        getAuthSettingAlert(context, permission).show();
    }

    /** The alert, not shown yet, that asks the user to allow the permission in the app's settings. */
    public static AtworkAlertDialog getAuthSettingAlert(Context context, String permission) {
        String name = permission.substring(permission.lastIndexOf('.') + 1);
        return new AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                .setContent(context.getString(R.string.require_auth_setting_content, name))
                .setBrightBtnText(R.string.go_to_settings)
                .setClickBrightColorListener(dialog -> IntentUtil.startAppSettings(context));
    }

    // bing

    /** A text mentioning all members, with that mention in the one form every language reads ("@all"). */
    public static String getAtAllI18n(String text) {
        return text.replace("@" + AtworkApplicationLike.getResourceString(R.string.at_all_group), "@all");
    }
}
