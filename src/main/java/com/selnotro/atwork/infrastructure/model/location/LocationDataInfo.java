package com.selnotro.atwork.infrastructure.model.location;

import com.google.gson.annotations.SerializedName;

/** The device's last known place, by name. */
public class LocationDataInfo {

    @SerializedName("country")
    private String mCountry;

    @SerializedName("province")
    private String mProvince;

    @SerializedName("city")
    private String mCity;

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }
}
