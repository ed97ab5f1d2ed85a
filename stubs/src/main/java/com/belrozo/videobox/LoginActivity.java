/*
 * Stands in for the meeting SDK's sign-in screen (a host not rebuilt here): a blank screen of the SDK that
 * show() opens, after signing out.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;

import us.zoom.androidlib.app.ZMActivity;

public class LoginActivity extends ZMActivity {

    public static void show(Context context, boolean clearTask, boolean autoLogin) {
        Intent intent = new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }
}
