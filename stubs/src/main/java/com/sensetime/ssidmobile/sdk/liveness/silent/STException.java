/*
 * Stand-in for the SenseTime liveness SDK's error.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

public class STException extends RuntimeException {
    public int code;

    public STException(int code, String message) {
        super(message);
        this.code = code;
    }
}
