package com.selnotro.atwork.infrastructure.model.deling;

import com.google.gson.annotations.SerializedName;

/** The lock to open, by its id. */
public class DelingOpenDoorAction {

    @SerializedName("device_id")
    public String mDeviceId;
}
