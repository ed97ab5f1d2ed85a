/*
 * Stand-in for the SenseTime liveness SDK's listener (both failure forms of its versions).
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

import com.sensetime.ssidmobile.sdk.liveness.silent.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;

public interface OnSilentLivenessListener {
    void onFaceLocation(Location location);

    void onFaceCount(int count);

    void onFaceStatus(int status);

    void onSuccess(SilentResult result);

    default void onFailure(int code) {
    }

    default void onFailure(int code, SilentResult result) {
        onFailure(code);
    }
}
