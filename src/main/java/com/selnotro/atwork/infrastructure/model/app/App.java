package com.selnotro.atwork.infrastructure.model.app;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * An app of an organization's app store.
 */
public class App implements ShowListItem {

    @SerializedName("app_id")
    public String mAppId;

    @SerializedName("org_code")
    public String mOrgId;

    @SerializedName("name")
    public String mTitle;

    @SerializedName("icon")
    public String mAvatar;

    @SerializedName("domain_id")
    public String mDomainId;

    /** The app opens only behind the biometric lock. */
    @SerializedName("biometric_authentication")
    public boolean mBiometricAuthentication;

    public App() {
    }

    protected App(Parcel in) {
        mAppId = in.readString();
        mOrgId = in.readString();
        mTitle = in.readString();
        mAvatar = in.readString();
        mDomainId = in.readString();
        mBiometricAuthentication = in.readInt() != 0;
    }

    public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
        @Override
        public App createFromParcel(Parcel source) {
            return new App(source);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };

    public boolean isNeedBioAuthProtect() {
        return mBiometricAuthentication;
    }

    @Override public String getTitle() { return mTitle; }
    @Override public String getTitleI18n(Context context) { return mTitle; }
    @Override public String getTitlePinyin() { return mTitle; }
    @Override public String getParticipantTitle() { return mTitle; }
    @Override public String getInfo() { return ""; }
    @Override public String getAvatar() { return mAvatar; }
    @Override public String getId() { return mAppId; }
    @Override public String getDomainId() { return mDomainId; }
    @Override public String getStatus() { return ""; }
    @Override public boolean isOnline() { return false; }
    @Override public boolean isSelect() { return false; }
    @Override public void select(boolean isSelect) { }
    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppId);
        dest.writeString(mOrgId);
        dest.writeString(mTitle);
        dest.writeString(mAvatar);
        dest.writeString(mDomainId);
        dest.writeInt(mBiometricAuthentication ? 1 : 0);
    }
}
