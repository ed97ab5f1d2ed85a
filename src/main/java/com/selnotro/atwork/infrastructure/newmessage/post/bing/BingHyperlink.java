/*
 * Holds a link card's url, title, cover image url and summary, and builds it from an ArticleItem,
 * from an untyped map read from a message body, or from a Parcel. The title and summary double as
 * the generic title and content exposed through the BingMediaFollow overrides.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class BingHyperlink implements Parcelable, BingMediaFollow {

    @Expose
    @SerializedName("url")
    public String mUrl;

    @Expose
    @SerializedName("title")
    public String mTitle;

    @Expose
    @SerializedName("cover_url")
    public String mCoverUrl;

    @Expose
    @SerializedName("summary")
    public String mSummary;

    public BingHyperlink() {
    }

    /**
     * Copies the four matching fields from the article one to one; a null articleItem throws on
     * the first field access.
     */
    public static BingHyperlink getBingHyperlink(ArticleItem articleItem) {
        BingHyperlink bingHyperlink = new BingHyperlink();
        bingHyperlink.mUrl = articleItem.url;
        bingHyperlink.mCoverUrl = articleItem.mCoverUrl;
        bingHyperlink.mTitle = articleItem.title;
        bingHyperlink.mSummary = articleItem.summary;

        return bingHyperlink;
    }



    /**
     * bodyMap must be a List of LinkedTreeMap entries; null yields an empty list. Each entry is
     * converted in input order by the Object overload, which is chosen because the entry is a
     * LinkedTreeMap, not an ArticleItem.
     */
    public static List<BingHyperlink> getBingHyperlinkList(Object bodyMap) {
        List<BingHyperlink> hyperlinkList = new ArrayList<>();

        if(null == bodyMap) return hyperlinkList;

        List<LinkedTreeMap<String, Object>> linkedTreeMapList = (List) bodyMap;

        for (LinkedTreeMap<String, Object> linkMap : linkedTreeMapList) {
            BingHyperlink hyperlink = getBingHyperlink(linkMap);
            hyperlinkList.add(hyperlink);
        }

        return hyperlinkList;
    }

    /**
     * Reads the url, title, cover_url and summary keys; a missing key leaves its field null, and a
     * non-String value fails the cast.
     */
    public static BingHyperlink getBingHyperlink(Object bodyMap) {
        LinkedTreeMap<String, Object> linkedTreeMap = (LinkedTreeMap) bodyMap;

        BingHyperlink bingHyperlink = new BingHyperlink();

        bingHyperlink.mUrl = (String) linkedTreeMap.get("url");
        bingHyperlink.mTitle = (String) linkedTreeMap.get("title");
        bingHyperlink.mCoverUrl = (String) linkedTreeMap.get("cover_url");
        bingHyperlink.mSummary = (String) linkedTreeMap.get("summary");

        return bingHyperlink;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor, which reads the same four strings back in
        // sequence; reordering either side swaps fields silently.
        dest.writeString(this.mUrl);
        dest.writeString(this.mTitle);
        dest.writeString(this.mCoverUrl);
        dest.writeString(this.mSummary);
    }

    protected BingHyperlink(Parcel in) {
        this.mUrl = in.readString();
        this.mTitle = in.readString();
        this.mCoverUrl = in.readString();
        this.mSummary = in.readString();
    }

    public static final Creator<BingHyperlink> CREATOR = new Creator<BingHyperlink>() {
        @Override
        public BingHyperlink createFromParcel(Parcel source) {
            return new BingHyperlink(source);
        }

        @Override
        public BingHyperlink[] newArray(int size) {
            return new BingHyperlink[size];
        }
    };

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getContent() {
        // The summary, not the url, serves as the content text.
        return mSummary;
    }
}
