/*
 * Stand-in for the KProgressHUD library (com.kaopiz:kprogresshud, not served by a registry): a modal progress
 * dialog with a spinner and an optional label, with the builder members the app calls.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style {SPIN_INDETERMINATE}

    private final Context mContext;
    private Dialog mDialog;
    private boolean mCancellable;
    private float mDimAmount;
    private String mLabel;

    private KProgressHUD(Context context) {
        mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        mCancellable = cancellable;
        return this;
    }

    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel = label;
        return this;
    }

    /** Shows the dialog; without a context there is nothing to show it in. */
    public KProgressHUD show() {
        if (null == mContext || isShowing()) {
            return this;
        }
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.DKGRAY);
        content.addView(new ProgressBar(mContext));
        if (!TextUtils.isEmpty(mLabel)) {
            TextView label = new TextView(mContext);
            label.setTextColor(Color.WHITE);
            label.setText(mLabel);
            content.addView(label);
        }
        mDialog = new Dialog(mContext);
        mDialog.setContentView(content);
        mDialog.setCancelable(mCancellable);
        if (null != mDialog.getWindow()) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().setDimAmount(mDimAmount);
        }
        mDialog.show();
        return this;
    }

    private boolean isShowing() {
        return null != mDialog && mDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }
}
