package com.selnotro.atwork.infrastructure.model.app;

import com.google.gson.annotations.SerializedName;

/**
 * An app that is a web page: its address, and the page inside it to open this time.
 */
public class LightApp extends App {

    @SerializedName("url")
    public String mUrl;

    /** The page to open instead of the app's start page; not kept by the backend. */
    public transient String mRouteUrl;
}
