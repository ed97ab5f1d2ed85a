/*
 * Gson-mapped start page entry; SerializedName binds each field to its JSON key.
 */
package com.selnotro.atwork.modules.ad.model;

import com.google.gson.annotations.SerializedName;

public class StartPageItem implements Comparable{

    @SerializedName("path")
    public String path;

    @SerializedName("media_id")
    public String mediaId;

    @SerializedName("sort")
    public int sort;

    @SerializedName("modify_time")
    public long modifyTime;

    @SerializedName("link_url")
    public String linkUrl;


    /**
     * Orders ascending by sort, so sort 2 against 5 gives -3; another must be a StartPageItem or
     * the cast throws.
     */
    @Override
    public int compareTo(Object another) {
        StartPageItem anotherItem = (StartPageItem)another;

        return sort - anotherItem.sort;
    }
}
