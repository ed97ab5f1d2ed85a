/*
 * Carries the fields of a favorite to be sent, mapped to JSON keys by Gson annotations, and lets
 * the object pass between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must stay in step, because a Parcel stores values by position only. The body map
 * is written as an entry count followed by key and value pairs, and each value is handled as a
 * Parcelable.
 */
package com.selnotro.atwork.api.sdk.favorite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteRequestModel implements Parcelable {

    @SerializedName("delivery_id")
    public String mDeliverId = "";

    @SerializedName("delivery_time")
    public long mDeliveryTime = -1;

    @SerializedName("source_id")
    public String mSourceId = "";

    @SerializedName("source_domain")
    public String mSourceDomain = "";

    @SerializedName("source_name")
    public String mSourceName = "";

    @SerializedName("source_type")
    public String mSourceType = "";

    @SerializedName("body_type")
    public String mBodyType = "";

    @SerializedName("create_time")
    public long mCreateTime = -1;

    @SerializedName("modify_time")
    public long mModifyTime = -1;

    @SerializedName("disabled")
    public boolean mDisabled = false;

    @SerializedName("media_size")
    public long mMediaSize = 0;

    @SerializedName("media_ids")
    public List<String> mMediaIds = new ArrayList<>();

    /**
     * No initializer, so the field stays 0 until set, unlike the time fields, which start at -1.
     */
    @SerializedName("cost_limit")
    public long mCostLimit;

    /**
     * mBody and mTags start as null, unlike the list and string fields above. writeToParcel calls
     * mBody.size(), so mBody must be assigned before parceling.
     */
    @SerializedName("body")
    public Map<String, Object> mBody;

    /**
     * A null list is written as a null marker by writeStringList, and createStringArrayList
     * returns it as null.
     */
    @SerializedName("tags")
    public List<String> mTags;


    /**
     * Android finds this field by the name CREATOR when rebuilding the object, and
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<FavoriteRequestModel> CREATOR = new Parcelable.Creator<FavoriteRequestModel>() {
        public FavoriteRequestModel createFromParcel(Parcel source) {
            return new FavoriteRequestModel(source);
        }

        public FavoriteRequestModel[] newArray(int size) {
            return new FavoriteRequestModel[size];
        }
    };

    public FavoriteRequestModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping any two steps on one side only
     * would shift every later value into the wrong field.
     */
    protected FavoriteRequestModel(Parcel in) {

        mDeliverId = in.readString();
        mDeliveryTime = in.readLong();
        mSourceId = in.readString();
        mSourceDomain = in.readString();
        mSourceName = in.readString();
        mSourceType = in.readString();
        mBodyType = in.readString();

        // The count tells the loop how many pairs follow; for example, a count of 2 means key,
        // value, key, value are read next.
        int mBodySize = in.readInt();
        mBody = new HashMap<>(mBodySize);
        for (int i = 0; i < mBodySize; ++i) {
            String key = in.readString();
            Object value = in.readParcelable(Object.class.getClassLoader());
            mBody.put(key, value);
        }

        mTags = in.createStringArrayList();
        mCreateTime = in.readLong();
        mModifyTime = in.readLong();
        // The boolean is sent as a byte, and any nonzero byte reads back as true.
        mDisabled = in.readByte() != 0;
        mMediaSize = in.readLong();
        mMediaIds = in.createStringArrayList();
        mCostLimit = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeliverId);
        dest.writeLong(mDeliveryTime);
        dest.writeString(mSourceId);
        dest.writeString(mSourceDomain);
        dest.writeString(mSourceName);
        dest.writeString(mSourceType);
        dest.writeString(mBodyType);

        // The count goes first so the reader can size the map and stop after the last pair.
        dest.writeInt(mBody.size());
        for (Map.Entry<String, Object> entry : mBody.entrySet()) {
            dest.writeString(entry.getKey());
            // Each value is cast to Parcelable, so a body holding a plain String or number throws
            // ClassCastException here.
            dest.writeParcelable((Parcelable) entry.getValue(), flags);
        }

        dest.writeStringList(mTags);
        dest.writeLong(mCreateTime);
        dest.writeLong(mModifyTime);
        dest.writeByte(mDisabled ? (byte) 1 : (byte) 0);
        dest.writeLong(mMediaSize);
        dest.writeStringList(mMediaIds);
        dest.writeLong(mCostLimit);

    }

}
