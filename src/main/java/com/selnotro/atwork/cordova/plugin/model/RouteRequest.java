/*
 * Gson model for a routing target, given either as a scheme URL or as an explicit Android intent.
 * The intent form carries a package, an initial URL and string parameters.
 */
package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class RouteRequest {

    @SerializedName("scheme_url")
    public String mSchemeUrl;

    @SerializedName("android_explicit_intent")
    public ExplicitIntent mExplicitIntent;

    /**
     * Non-static inner class; Gson fills it from the nested "android_explicit_intent" object.
     */
    public class ExplicitIntent {
        @SerializedName("params")
        public HashMap<String, String> mParams;

        @SerializedName("package")
        public String mPackage;

        @SerializedName("init_url")
        public String mInitUrl;
    }
}
