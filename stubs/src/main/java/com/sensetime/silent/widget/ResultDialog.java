/*
 * Stand-in for the SenseTime demo's photo confirmation dialog: the picture, with Cancel and OK.
 */
package com.sensetime.silent.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ResultDialog extends Dialog {

    public interface OnClickListener {
        void onCancelClick(ResultDialog dialog);

        void onOkClick(ResultDialog dialog);
    }

    ResultDialog(Context context, Bitmap image, OnClickListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView picture = new ImageView(context);
        picture.setImageBitmap(image);
        root.addView(picture, new LinearLayout.LayoutParams(-1, 480));
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> listener.onCancelClick(this));
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> listener.onOkClick(this));
        root.addView(cancel);
        root.addView(ok);
        setContentView(root);
        setCancelable(false);
    }

    public static class Builder {
        private Context context;
        private Bitmap image;
        private OnClickListener listener;

        public Builder setContext(Context context) { this.context = context; return this; }
        public Builder setImage(Bitmap image) { this.image = image; return this; }
        public Builder setOnClickListener(OnClickListener listener) { this.listener = listener; return this; }

        public ResultDialog build() {
            return new ResultDialog(context, image, listener);
        }
    }
}
