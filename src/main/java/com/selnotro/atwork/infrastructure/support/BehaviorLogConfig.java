package com.selnotro.atwork.infrastructure.support;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * The behaviour log's settings: whether logs are kept, how long after a successful upload the next one may be
 * sent, and how often the end of the visits still going on is written (millis).
 */
public class BehaviorLogConfig extends BaseConfig {

    private boolean mEnable = true;

    private long mLogRemoteRequestInterval = TimeUnit.MINUTES.toMillis(30);

    private long mLogProtectTimerInterval = TimeUnit.MINUTES.toMillis(1);

    public boolean isEnable() {
        return mEnable;
    }

    public long getLogRemoteRequestInterval(Context context) {
        return mLogRemoteRequestInterval;
    }

    public long getLogProtectTimerInterval() {
        return mLogProtectTimerInterval;
    }
}
