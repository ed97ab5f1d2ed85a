/*
 * Stand-in for the SenseTime demo's result screen: shows the detection's result code and its picture.
 */
package com.sensetime.silentdemo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;

public class SilentResultActivity extends Activity {

    public static SilentResult silentResult;

    public static class Result {
        public int resultCode;
    }

    public static void start(Context context, Result result) {
        context.startActivity(new Intent(context, SilentResultActivity.class).putExtra("resultCode", result.resultCode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        int code = getIntent().getIntExtra("resultCode", -1);
        text.setText(0 == code ? "liveness passed" : "liveness failed: " + code);
        root.addView(text);
        if (null != silentResult && null != silentResult.resultJPEGImage) {
            ImageView picture = new ImageView(this);
            picture.setImageBitmap(BitmapFactory.decodeByteArray(silentResult.resultJPEGImage, 0, silentResult.resultJPEGImage.length));
            root.addView(picture);
        }
        setContentView(root);
    }
}
