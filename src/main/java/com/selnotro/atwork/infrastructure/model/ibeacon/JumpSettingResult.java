package com.selnotro.atwork.infrastructure.model.ibeacon;

import com.google.gson.annotations.SerializedName;

/**
 * Which settings screen to open: any type opens the Bluetooth settings, none the location settings.
 */
public class JumpSettingResult {
    @SerializedName("type")
    public String type;
}
