package com.selnotro.atwork.infrastructure.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;

/**
 * What the web view opens: the address, its title, and the link shared (when it shows one).
 */
public class WebViewControlAction implements Parcelable {

    public String mUrl;
    public String mTitle;
    public ArticleItem mArticleItem;

    public static WebViewControlAction newAction() {
        return new WebViewControlAction();
    }

    public WebViewControlAction() {
    }

    public WebViewControlAction setUrl(String url) {
        mUrl = url;
        return this;
    }

    public WebViewControlAction setTitle(String title) {
        mTitle = title;
        return this;
    }

    public WebViewControlAction setArticleItem(ArticleItem articleItem) {
        mArticleItem = articleItem;
        return this;
    }

    protected WebViewControlAction(Parcel in) {
        mUrl = in.readString();
        mTitle = in.readString();
        mArticleItem = (ArticleItem) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mTitle);
        dest.writeSerializable(mArticleItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebViewControlAction> CREATOR = new Creator<WebViewControlAction>() {
        @Override
        public WebViewControlAction createFromParcel(Parcel in) {
            return new WebViewControlAction(in);
        }

        @Override
        public WebViewControlAction[] newArray(int size) {
            return new WebViewControlAction[size];
        }
    };
}
