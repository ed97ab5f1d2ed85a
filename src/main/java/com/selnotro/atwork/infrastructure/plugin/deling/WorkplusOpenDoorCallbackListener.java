package com.selnotro.atwork.infrastructure.plugin.deling;

/** How an opening went: status 0 opened, else failed, with the lock's message. */
public interface WorkplusOpenDoorCallbackListener {

    void onOpened(int status, String msg);
}
