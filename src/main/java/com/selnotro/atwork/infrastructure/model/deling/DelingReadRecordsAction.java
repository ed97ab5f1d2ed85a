package com.selnotro.atwork.infrastructure.model.deling;

import com.google.gson.annotations.SerializedName;

/** The lock whose records to read, and the most to read (all when 0). */
public class DelingReadRecordsAction {

    @SerializedName("device_id")
    public String mDeviceId;

    @SerializedName("limit")
    public int mLimit;
}
