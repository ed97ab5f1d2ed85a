package com.selnotro.atwork.services.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Keeps the app's services in the foreground without a lasting notification: the outer service goes to the
 * foreground under an id, the inner one takes the same id and leaves, taking the notification with it. Android
 * 7.1 and later show the notification anyway, so there the trick is not used.
 */
public class KeepLiveSupport {

    private static final int NOTIFICATION_ID = 0x2F;
    private static final String CHANNEL = "keep_alive";

    public static boolean supportHackNotification() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }

    public static void setForeground(Service outer, Service inner) {
        if (null == outer) {
            inner.stopSelf();
            return;
        }
        NotificationManager manager = (NotificationManager) outer.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_MIN));
        }
        Notification notification = new NotificationCompat.Builder(outer, CHANNEL).setSmallIcon(outer.getApplicationInfo().icon).build();
        outer.startForeground(NOTIFICATION_ID, notification);
        inner.startForeground(NOTIFICATION_ID, notification);
        inner.stopForeground(true);
        inner.stopSelf();
    }
}
