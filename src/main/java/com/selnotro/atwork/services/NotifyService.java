/*
 * Runs a sticky service that, while it exists, listens for screen off, screen on and user-present
 * broadcasts, and on each start completes any wakeful intent that launched it. When
 * KeepLiveSupport reports support, it also starts InnerService, which hands both service instances
 * to KeepLiveSupport.setForeground through the static reference set in onCreate.
 */
package com.selnotro.atwork.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.ServiceCompat;
import com.selnotro.atwork.services.receivers.ScreenKeepAliveReceiver;
import com.selnotro.atwork.services.support.KeepLiveSupport;

public class NotifyService extends Service {

    /**
     * Set in onCreate and read by InnerService, which is started only from onStartCommand, so it
     * is already non-null by then.
     */
    private static NotifyService sNotifyService;
    /**
     * The same instance must be registered in onCreate and unregistered in onDestroy, since
     * unregistering a receiver that is not registered throws.
     */
    private BroadcastReceiver mScreenFilterReceiver = new ScreenKeepAliveReceiver();

    public static class InnerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            LogUtil.e("IM_SERVICE", "notifyService -> InnerService onCreate");
            super.onCreate();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            KeepLiveSupport.setForeground(sNotifyService, this);
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public void onDestroy() {
            LogUtil.e("IM_SERVICE", "notifyService -> InnerService onDestroy");
            super.onDestroy();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e("IM_SERVICE", "NotifyService -> onCreate");
        sNotifyService = this;

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenFilterReceiver, screenFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, startId, startId);
        LogUtil.e("IM_SERVICE", "NotifyService -> onStartCommand");
        if (null != intent) {
            // Releases the wake lock held for an intent started through WakefulBroadcastReceiver;
            // the null check covers sticky restarts, which deliver a null intent.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }

        if (KeepLiveSupport.supportHackNotification()) {
            ServiceCompat.startServiceCompat(this, NotifyService.InnerService.class);
        }

        // Asks the system to recreate the service after it is killed, calling onStartCommand again
        // with a null intent.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        LogUtil.e("IM_SERVICE", "NotifyService -> onDestroy");
        unregisterReceiver(mScreenFilterReceiver);
        super.onDestroy();
    }
}
