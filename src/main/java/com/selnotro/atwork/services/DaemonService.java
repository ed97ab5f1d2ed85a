package com.selnotro.atwork.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selnotro.atwork.services.support.KeepLiveSupport;

/**
 * A second service that keeps the process alive; its inner service puts it in the foreground without a
 * notification (see KeepLiveSupport).
 */
public class DaemonService extends Service {

    private static DaemonService sDaemonService;

    public static class InnerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            KeepLiveSupport.setForeground(sDaemonService, this);
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sDaemonService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
