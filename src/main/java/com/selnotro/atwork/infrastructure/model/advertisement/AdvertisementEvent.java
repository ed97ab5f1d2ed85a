package com.selnotro.atwork.infrastructure.model.advertisement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * What happened to a shown advertisement, reported to the backend.
 */
public class AdvertisementEvent {

    public static final String TYPE_DISPLAY = "DISPLAY";
    public static final String TYPE_CLICK = "CLICK";
    public static final String TYPE_SKIP = "SKIP";

    @SerializedName("advertisement_id")
    public String mAdvertisementId;

    @SerializedName("org_code")
    public String mOrgCode;

    @SerializedName("type")
    public String mType;

    @SerializedName("time")
    public long mTime;

    public AdvertisementEvent(String advertisementId, String orgCode, String type) {
        mAdvertisementId = advertisementId;
        mOrgCode = orgCode;
        mType = type;
        mTime = System.currentTimeMillis();
    }

    public static Gson getGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
