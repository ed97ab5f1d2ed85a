/*
 * Top-level request for posting a bing. It carries the bing type, the member, attachment and
 * hyperlink lists, the sender and recipient each given as type, id and domain, and a nested
 * PostBingBody with the content. newPostBingRequest creates an empty instance that chained setters
 * fill, each returning this for the next call. mIsTextInputMode has no @Expose, so a Gson limited
 * to exposed fields skips it.
 */
package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostBingRequest {

    @Expose
    @SerializedName("type")
    public String mBingType;

    public boolean mIsTextInputMode;

    /**
     * The lists are kept by reference, so later changes the caller makes to them still show up
     * when the request is serialized.
     */
    @Expose
    @SerializedName("members")
    public List<BingMember> mBingMembers;

    @Expose
    @SerializedName("attachments")
    public List<BingAttachment> mAttachs;

    @Expose
    @SerializedName("hyperlinks")
    public List<BingHyperlink> mLinks;


    /**
     * Sender and recipient are each set as three separate strings (type, id and domain) through
     * independent setters; none is checked, so any that is left unset stays null.
     */
    @Expose
    @SerializedName("from_type")
    public String mFromType;

    @Expose
    @SerializedName("from")
    public String mFromUserId;

    @Expose
    @SerializedName("from_domain")
    public String mFromDomainId;

    @Expose
    @SerializedName("to_type")
    public String mToType;

    @Expose
    @SerializedName("to")
    public String mToId;

    @Expose
    @SerializedName("to_domain")
    public String mToDomainId;

    @Expose
    @SerializedName("body")
    public PostBingBody mBody;

    public static PostBingRequest newPostBingRequest() {
        return new PostBingRequest();
    }


    public PostBingRequest setBingType(String bingType) {
        this.mBingType = bingType;
        return this;
    }

    public PostBingRequest setTextInputMode(boolean textInputMode) {
        this.mIsTextInputMode = textInputMode;
        return this;
    }


    public PostBingRequest setBingMembers(List<BingMember> bingMembers) {
        this.mBingMembers = bingMembers;
        return this;
    }

    public PostBingRequest setAttachs(List<BingAttachment> attachs) {
        this.mAttachs = attachs;
        return this;
    }

    public PostBingRequest setLinks(List<BingHyperlink> links) {
        this.mLinks = links;
        return this;
    }

    public PostBingRequest setFromType(String fromType) {
        this.mFromType = fromType;
        return this;
    }


    public PostBingRequest setFromUserId(String fromUserId) {
        this.mFromUserId = fromUserId;
        return this;
    }


    public PostBingRequest setFromDomainId(String fromDomainId) {
        this.mFromDomainId = fromDomainId;
        return this;
    }


    public PostBingRequest setToType(String toType) {
        this.mToType = toType;
        return this;
    }


    public PostBingRequest setToId(String toId) {
        this.mToId = toId;
        return this;
    }

    public PostBingRequest setToDomainId(String toDomainId) {
        this.mToDomainId = toDomainId;
        return this;
    }


    /**
     * Stores the reference, so setting the body's fields afterwards still changes what this
     * request sends.
     */
    public PostBingRequest setBody(PostBingBody body) {
        this.mBody = body;
        return this;
    }
}
