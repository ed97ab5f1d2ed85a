package com.selnotro.atwork.modules.search.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * A heading in a list of search results (centered or not).
 */
public class SearchTextTitleItem implements ShowListItem {

    public String titleText;

    public boolean center;

    public SearchTextTitleItem(String titleText) {
        this.titleText = titleText;
    }

    protected SearchTextTitleItem(Parcel in) {
        titleText = in.readString();
        center = 0 != in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleText);
        dest.writeByte((byte) (center ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getTitle() {
        return titleText;
    }

    @Override
    public String getTitleI18n(Context context) {
        return titleText;
    }

    @Override
    public String getTitlePinyin() {
        return titleText;
    }

    @Override
    public String getParticipantTitle() {
        return titleText;
    }

    @Override
    public String getInfo() {
        return "";
    }

    @Override
    public String getAvatar() {
        return "";
    }

    @Override
    public String getId() {
        return titleText;
    }

    @Override
    public String getDomainId() {
        return "";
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
        return false;
    }

    @Override
    public void select(boolean isSelect) {
    }

    public static final Parcelable.Creator<SearchTextTitleItem> CREATOR = new Parcelable.Creator<SearchTextTitleItem>() {
        @Override
        public SearchTextTitleItem createFromParcel(Parcel source) {
            return new SearchTextTitleItem(source);
        }

        @Override
        public SearchTextTitleItem[] newArray(int size) {
            return new SearchTextTitleItem[size];
        }
    };
}
