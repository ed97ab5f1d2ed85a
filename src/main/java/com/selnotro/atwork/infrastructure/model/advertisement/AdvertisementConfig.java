package com.selnotro.atwork.infrastructure.model.advertisement;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;

/**
 * An advertisement an organization shows: its image (a media id), where a tap leads, how long it shows and
 * in which period.
 */
public class AdvertisementConfig {

    /** The start page's advertisements. */
    public static final String KIND_START_PAGE = "START_PAGE";

    @SerializedName("id")
    public String mId;

    @SerializedName("name")
    public String mName;

    @SerializedName("kind")
    public String mKind;

    @SerializedName("media_id")
    public String mMediaId;

    @SerializedName("link_url")
    public String mLinkUrl;

    @SerializedName("sort")
    public int mSort;

    /** How long it shows, in seconds. */
    @SerializedName("display_seconds")
    public int mDisplaySeconds = 3;

    /** The period it is shown in, in millis; 0 leaves that end open. */
    @SerializedName("begin_time")
    public long mBeginTime;

    @SerializedName("end_time")
    public long mEndTime;

    @SerializedName("modify_time")
    public long mModifyTime;

    /** Whether now lies in the period it is shown in. */
    public boolean isValidDuration() {
        long now = System.currentTimeMillis();
        return (0 == mBeginTime || mBeginTime <= now) && (0 == mEndTime || now <= mEndTime);
    }

    /** Where its image is kept once downloaded. */
    public String getLocalBannerPath(Context context, String orgCode) {
        return AtWorkDirUtils.getInstance().getAdvertisementDir(context, orgCode) + mMediaId;
    }
}
