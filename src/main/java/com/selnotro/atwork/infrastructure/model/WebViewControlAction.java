package com.selnotro.atwork.infrastructure.model;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;

import java.io.Serializable;

/**
 * What a web page screen opens and how: the address, its title, and the title bar's look.
 */
public class WebViewControlAction implements Serializable {

    public String mUrl;

    public String mTitle;

    /** The title bar offers closing the page. */
    public boolean mNeedClose;

    public boolean mNeedShare;

    /** The screen it was opened from. */
    public int mFrom;

    public boolean mHideTitle;

    /** The link shared, when the page shows one. */
    public ArticleItem mArticleItem;

    public static WebViewControlAction newAction() {
        return new WebViewControlAction();
    }

    public WebViewControlAction setUrl(String url) {
        mUrl = url;
        return this;
    }

    public WebViewControlAction setTitle(String title) {
        mTitle = title;
        return this;
    }

    public WebViewControlAction setNeedClose(boolean needClose) {
        mNeedClose = needClose;
        return this;
    }

    public WebViewControlAction setNeedShare(boolean needShare) {
        mNeedShare = needShare;
        return this;
    }

    public WebViewControlAction setFrom(int from) {
        mFrom = from;
        return this;
    }

    public WebViewControlAction setHideTitle(boolean hideTitle) {
        mHideTitle = hideTitle;
        return this;
    }

    public WebViewControlAction setArticleItem(ArticleItem articleItem) {
        mArticleItem = articleItem;
        return this;
    }
}
