/*
 * Wraps a response whose result holds one user's favorite tags in a domain, along with create and
 * modify times. The base response fields are parceled first, then the result object as a nested
 * Parcelable. On reading, super(in) runs before mResult is read, matching that write order. The
 * nested result class parcels its own five fields in a fixed order, and its constructor reads them
 * back the same way.
 */
package com.selnotro.atwork.api.sdk.favorite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteTagsModel extends BasicResponseJSON {

    @SerializedName("result")
    public FavoriteTagsResult mResult;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its fields first, because the Parcel constructor reads them
        // through super(in) before mResult.
        super.writeToParcel(dest, flags);
        // writeParcelable stores the class name with the object, and a null mResult is written as
        // a marker that reads back as null.
        dest.writeParcelable(this.mResult, flags);
    }

    public FavoriteTagsModel() {
    }

    protected FavoriteTagsModel(Parcel in) {
        super(in);
        // The class loader lets readParcelable locate the CREATOR of FavoriteTagsResult.
        this.mResult = in.readParcelable(FavoriteTagsResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<FavoriteTagsModel> CREATOR = new Parcelable.Creator<FavoriteTagsModel>() {
        @Override
        public FavoriteTagsModel createFromParcel(Parcel source) {
            return new FavoriteTagsModel(source);
        }

        @Override
        public FavoriteTagsModel[] newArray(int size) {
            return new FavoriteTagsModel[size];
        }
    };


    /**
     * The result payload, parceled on its own through its own CREATOR.
     */
    public static class FavoriteTagsResult implements Parcelable {
        @SerializedName("domain_id")
        public String mDomainId;

        @SerializedName("user_id")
        public String mUserId;

        @SerializedName("tags")
        public List<String> mTags;

        @SerializedName("create_time")
        public long mCreateTime;

        @SerializedName("modify_time")
        public long mModifyTime;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor below: domain, user, tags, create
            // time, modify time.
            dest.writeString(this.mDomainId);
            dest.writeString(this.mUserId);
            dest.writeStringList(this.mTags);
            dest.writeLong(this.mCreateTime);
            dest.writeLong(this.mModifyTime);
        }

        public FavoriteTagsResult() {
        }

        protected FavoriteTagsResult(Parcel in) {
            this.mDomainId = in.readString();
            this.mUserId = in.readString();
            // Returns null if the list was written as null.
            this.mTags = in.createStringArrayList();
            this.mCreateTime = in.readLong();
            this.mModifyTime = in.readLong();
        }

        public static final Parcelable.Creator<FavoriteTagsResult> CREATOR = new Parcelable.Creator<FavoriteTagsResult>() {
            @Override
            public FavoriteTagsResult createFromParcel(Parcel source) {
                return new FavoriteTagsResult(source);
            }

            @Override
            public FavoriteTagsResult[] newArray(int size) {
                return new FavoriteTagsResult[size];
            }
        };
    }


}
