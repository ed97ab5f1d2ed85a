package com.selnotro.atwork.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * A small modal "loading" box over an activity. It shows only for a context that belongs to a
 * live activity; for any other context show() does nothing. Both calls may come from any thread.
 */
public class ProgressDialogHelper {

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Dialog mDialog;

    public ProgressDialogHelper(Context context) {
        mContext = context;
    }

    public void show() {
        show(null, true);
    }

    public void show(boolean cancelable) {
        show(null, cancelable);
    }

    public void show(String message) {
        show(message, true);
    }

    private void show(String message, boolean cancelable) {
        runOnMain(() -> {
            Activity activity = findActivity(mContext);
            if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (null == mDialog) {
                mDialog = new Dialog(activity);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(R.layout.dialog_progress_helper);
                Window window = mDialog.getWindow();
                if (null != window) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            TextView tvMessage = mDialog.findViewById(R.id.tv_progress_message);
            if (null == message) {
                tvMessage.setText(R.string.progress_dialog_loading);
            } else {
                tvMessage.setText(message);
            }
            mDialog.setCancelable(cancelable);
            mDialog.setCanceledOnTouchOutside(false);
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        });
    }

    public void dismiss() {
        runOnMain(() -> {
            if (null == mDialog || !mDialog.isShowing()) {
                return;
            }
            Activity activity = mDialog.getOwnerActivity();
            if (null != activity && activity.isDestroyed()) {
                return;
            }
            mDialog.dismiss();
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
