package com.selnotro.atwork.infrastructure.model.discussion;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;

/**
 * A member of a discussion.
 */
public class DiscussionMember extends UserHandleInfo {

    @SerializedName("discussion_id")
    public String mDiscussionId;

    public DiscussionMember() {
    }

    protected DiscussionMember(Parcel in) {
        super(in);
        mDiscussionId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mDiscussionId);
    }

    public static final Creator<DiscussionMember> CREATOR = new Creator<DiscussionMember>() {
        @Override
        public DiscussionMember createFromParcel(Parcel in) {
            return new DiscussionMember(in);
        }

        @Override
        public DiscussionMember[] newArray(int size) {
            return new DiscussionMember[size];
        }
    };
}
