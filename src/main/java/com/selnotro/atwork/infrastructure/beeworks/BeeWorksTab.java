package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/** A tab of the main screen as the BeeWorks configuration names it: "IM", "Contact", "App", "Me" or a custom id. */
public class BeeWorksTab {

    @SerializedName("id")
    public String tabId;

    @SerializedName("name")
    public String name;
}
