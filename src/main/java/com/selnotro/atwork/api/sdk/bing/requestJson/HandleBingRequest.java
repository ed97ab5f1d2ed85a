/*
 * Request body for an operation on an existing bing, named by its id and domain, along with the
 * caller's name, avatar and organisation. An empty instance comes from newHandleBingRequest and is
 * filled through chained setters that each return this. The fields carry only @SerializedName, so
 * a default Gson writes them under those names.
 */
package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.google.gson.annotations.SerializedName;

public class HandleBingRequest {

    @SerializedName("ops")
    public String mOps;

    @SerializedName("bing_id")
    public String mBingId;

    @SerializedName("bing_domain_id")
    public String mBingDomainId;

    @SerializedName("my_avatar")
    public String mMyAvatar;

    @SerializedName("my_name")
    public String mMyName;

    /**
     * Starts as an empty string rather than null, so a default Gson still writes this key when the
     * setter is never called.
     */
    @SerializedName("my_name_in_discussion")
    public String mMyNameInDiscussion = "";



    @SerializedName("org_id")
    public String mOrgCode;


    public enum BingHandleType {
        COMPLETED, STICK, UN_STICK
    }



    public static HandleBingRequest newHandleBingRequest() {
        return new HandleBingRequest();
    }


    /**
     * Stores the enum constant's name in lowercase, e.g. UN_STICK becomes "un_stick" and COMPLETED
     * becomes "completed"; a null argument throws NullPointerException.
     */
    public HandleBingRequest setOps(BingHandleType ops) {
        this.mOps = ops.toString().toLowerCase();
        return this;
    }


    public HandleBingRequest setBingId(String bingId) {
        this.mBingId = bingId;
        return this;
    }


    public HandleBingRequest setBingDomainId(String bingDomainId) {
        this.mBingDomainId = bingDomainId;
        return this;
    }


    public HandleBingRequest setMyAvatar(String myAvatar) {
        this.mMyAvatar = myAvatar;
        return this;
    }

    public HandleBingRequest setMyName(String myName) {
        this.mMyName = myName;
        return this;
    }

    public HandleBingRequest setMyNameInDiscussion(String myNameInDiscussion) {
        this.mMyNameInDiscussion = myNameInDiscussion;
        return this;
    }

    public HandleBingRequest setOrgCode(String orgCode) {
        this.mOrgCode = orgCode;
        return this;
    }
}
