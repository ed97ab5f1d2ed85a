package com.selnotro.atwork.infrastructure.model.bing;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.SourceType;

/**
 * Where a new bing is started from: a user's screen (the receivers are picked freely) or a discussion
 * (mId, mDomainId; the receivers are picked from its members).
 */
public class BingSourceInfo implements Parcelable {

    public SourceType mSourceType;

    public String mId;

    public String mDomainId;

    public BingSourceInfo(SourceType sourceType) {
        mSourceType = sourceType;
    }

    protected BingSourceInfo(Parcel in) {
        int type = in.readInt();
        mSourceType = -1 == type ? null : SourceType.values()[type];
        mId = in.readString();
        mDomainId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(null == mSourceType ? -1 : mSourceType.ordinal());
        dest.writeString(mId);
        dest.writeString(mDomainId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BingSourceInfo> CREATOR = new Creator<BingSourceInfo>() {
        @Override
        public BingSourceInfo createFromParcel(Parcel in) {
            return new BingSourceInfo(in);
        }

        @Override
        public BingSourceInfo[] newArray(int size) {
            return new BingSourceInfo[size];
        }
    };
}
