package com.selnotro.atwork.infrastructure.model;

import java.io.Serializable;

/**
 * What a web page screen opens: the address, its title and whether it may be shared.
 */
public class WebViewControlAction implements Serializable {

    public String mUrl;

    public String mTitle;

    public boolean mNeedShare;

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

    public WebViewControlAction setNeedShare(boolean needShare) {
        mNeedShare = needShare;
        return this;
    }
}
