/*
 * Stand-in for the SenseTime liveness SDK's log callback.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

public interface OnLogsCallback {
    void onLogs(int priority, String message);
}
