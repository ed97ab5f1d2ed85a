package com.selnotro.atwork.infrastructure.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user as a message or a member list names them: id, domain, shown name, avatar and status.
 */
public class UserHandleInfo extends UserHandleBasic implements Parcelable {

    @Expose
    @SerializedName("show_name")
    public String mShowName;

    @Expose
    @SerializedName("avatar")
    public String mAvatar;

    @Expose
    @SerializedName("status")
    public String mStatus;

    public UserHandleInfo() {
    }

    protected UserHandleInfo(Parcel in) {
        mUserId = in.readString();
        mDomainId = in.readString();
        mShowName = in.readString();
        mAvatar = in.readString();
        mStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUserId);
        dest.writeString(mDomainId);
        dest.writeString(mShowName);
        dest.writeString(mAvatar);
        dest.writeString(mStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserHandleInfo> CREATOR = new Creator<UserHandleInfo>() {
        @Override
        public UserHandleInfo createFromParcel(Parcel in) {
            return new UserHandleInfo(in);
        }

        @Override
        public UserHandleInfo[] newArray(int size) {
            return new UserHandleInfo[size];
        }
    };
}
