/*
 * Stand-in for the SenseTime liveness SDK's face location.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent.model;

import android.graphics.Rect;

public class Location {
    public final Rect rect;

    public Location(Rect rect) {
        this.rect = rect;
    }
}
