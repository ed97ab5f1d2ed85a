package com.selnotro.atwork.services.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.modules.route.manager.ActivityStack;
import com.selnotro.atwork.modules.route.model.ActivityInfo;
import com.selnotro.atwork.services.support.KeepAliveActivity;

/**
 * Keeps the process in the foreground while the screen is off: the screen going off opens the keep-alive
 * screen, the screen coming on (or the user unlocking) closes it again.
 */
public class ScreenKeepAliveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            context.startActivity(new Intent(context, KeepAliveActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
            return;
        }
        for (ActivityInfo info : ActivityStack.getActivityInfoStack()) {
            Activity activity = info.getActivity();
            if (activity instanceof KeepAliveActivity) {
                activity.finish();
            }
        }
    }
}
