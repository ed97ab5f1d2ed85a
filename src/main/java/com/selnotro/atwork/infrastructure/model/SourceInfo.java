package com.selnotro.atwork.infrastructure.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What something is given to or comes from: a user or a discussion, by id and domain, with its name.
 */
public class SourceInfo implements Parcelable {

    public SourceType mSourceType;

    public String mSourceId;

    public String mDomainId;

    public String mName;

    public SourceInfo() {
    }

    protected SourceInfo(Parcel in) {
        int type = in.readInt();
        mSourceType = type < 0 ? null : SourceType.values()[type];
        mSourceId = in.readString();
        mDomainId = in.readString();
        mName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(null == mSourceType ? -1 : mSourceType.ordinal());
        dest.writeString(mSourceId);
        dest.writeString(mDomainId);
        dest.writeString(mName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SourceInfo> CREATOR = new Creator<SourceInfo>() {
        @Override
        public SourceInfo createFromParcel(Parcel in) {
            return new SourceInfo(in);
        }

        @Override
        public SourceInfo[] newArray(int size) {
            return new SourceInfo[size];
        }
    };
}
