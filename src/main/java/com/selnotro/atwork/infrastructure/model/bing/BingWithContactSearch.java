package com.selnotro.atwork.infrastructure.model.bing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * A search hit "bings and replies by this contact": the contact and how many there are.
 */
public class BingWithContactSearch implements ShowListItem {

    public ShowListItem mContact;

    public int mCount;

    public BingWithContactSearch() {
    }

    protected BingWithContactSearch(Parcel in) {
        mContact = in.readParcelable(ShowListItem.class.getClassLoader());
        mCount = in.readInt();
    }

    @Override
    public String getTitle() {
        return mContact.getTitle();
    }

    @Override
    public String getTitleI18n(Context context) {
        return mContact.getTitleI18n(context);
    }

    @Override
    public String getTitlePinyin() {
        return mContact.getTitlePinyin();
    }

    @Override
    public String getParticipantTitle() {
        return mContact.getParticipantTitle();
    }

    @Override
    public String getInfo() {
        return mContact.getInfo();
    }

    @Override
    public String getAvatar() {
        return mContact.getAvatar();
    }

    @Override
    public String getId() {
        return mContact.getId();
    }

    @Override
    public String getDomainId() {
        return mContact.getDomainId();
    }

    @Override
    public String getStatus() {
        return mContact.getStatus();
    }

    @Override
    public boolean isOnline() {
        return mContact.isOnline();
    }

    @Override
    public boolean isSelect() {
        return false;
    }

    @Override
    public void select(boolean isSelect) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mContact, flags);
        dest.writeInt(mCount);
    }

    public static final Parcelable.Creator<BingWithContactSearch> CREATOR = new Parcelable.Creator<BingWithContactSearch>() {
        @Override
        public BingWithContactSearch createFromParcel(Parcel source) {
            return new BingWithContactSearch(source);
        }

        @Override
        public BingWithContactSearch[] newArray(int size) {
            return new BingWithContactSearch[size];
        }
    };
}
