/*
 * Callback that receives the result of a location request as a non-null GetLocationInfo.
 */
package com.selnotro.atwork.infrastructure.plugin.map.location;

import androidx.annotation.NonNull;

import com.selnotro.atwork.infrastructure.model.cordova.location.GetLocationInfo;

public interface OnGetLocationListener {

    void onResult(@NonNull GetLocationInfo info);
}
