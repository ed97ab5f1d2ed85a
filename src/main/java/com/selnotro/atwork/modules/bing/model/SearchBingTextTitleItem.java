/*
 * Search result title row that also carries a bing-with-contact search payload through Android
 * parcels. writeToParcel appends the payload, the title text and the center flag after the
 * superclass data, and the protected Parcel constructor reads them back in that order. CREATOR
 * uses that constructor to rebuild items.
 */
package com.selnotro.atwork.modules.bing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;

public class SearchBingTextTitleItem extends SearchTextTitleItem {

    public BingWithContactSearch mBingWithContactSearch;

    public SearchBingTextTitleItem(String titleText) {
        super(titleText);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mBingWithContactSearch, flags);
        dest.writeString(this.titleText);
        dest.writeByte(this.center ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must mirror writeToParcel exactly: superclass data, then the payload, the title, and
     * the center byte, where any non-zero byte means true.
     */
    protected SearchBingTextTitleItem(Parcel in) {
        super(in);
        this.mBingWithContactSearch = in.readParcelable(BingWithContactSearch.class.getClassLoader());
        this.titleText = in.readString();
        this.center = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SearchBingTextTitleItem> CREATOR = new Parcelable.Creator<SearchBingTextTitleItem>() {
        @Override
        public SearchBingTextTitleItem createFromParcel(Parcel source) {
            return new SearchBingTextTitleItem(source);
        }

        @Override
        public SearchBingTextTitleItem[] newArray(int size) {
            return new SearchBingTextTitleItem[size];
        }
    };
}
