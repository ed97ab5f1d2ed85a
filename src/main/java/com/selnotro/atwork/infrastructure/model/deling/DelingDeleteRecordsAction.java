package com.selnotro.atwork.infrastructure.model.deling;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The lock whose records to delete, and which ones (all when none are named). */
public class DelingDeleteRecordsAction {

    @SerializedName("device_id")
    public String mDeviceId;

    @SerializedName("record_ids")
    public List<String> mRecordIds;
}
