package com.selnotro.atwork.infrastructure.model.orgization;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * An organization the user belongs to.
 */
public class Organization implements ShowListItem {

    @SerializedName("id")
    public String mId;

    @SerializedName("org_code")
    public String mOrgCode;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("name")
    public String mName;

    /** The ids from the root down, joined with '/'. */
    @SerializedName("path")
    public String mPath;

    @SerializedName("logo")
    public String mLogo;

    private transient boolean mSelect;

    public String getNameI18n(Context context) {
        return mName;
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getTitleI18n(Context context) {
        return getNameI18n(context);
    }

    @Override
    public String getTitlePinyin() {
        return mName;
    }

    @Override
    public String getParticipantTitle() {
        return mName;
    }

    @Override
    public String getInfo() {
        return mOrgCode;
    }

    @Override
    public String getAvatar() {
        return mLogo;
    }

    @Override
    public String getId() {
        return mOrgCode;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public String getStatus() {
        return "";
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public void select(boolean isSelect) {
        mSelect = isSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Organization.class);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };
}
