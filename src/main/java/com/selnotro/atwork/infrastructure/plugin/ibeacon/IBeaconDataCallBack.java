package com.selnotro.atwork.infrastructure.plugin.ibeacon;

/**
 * One answer of the iBeacon feature: a code (1 success, 0 failure, or the caller's own), a message and the data,
 * null on failure.
 */
public abstract class IBeaconDataCallBack<T> {

    public abstract void onResult(int code, String message, T data);
}
