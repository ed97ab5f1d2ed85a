/*
 * Payload of a new bing. It holds text content, voice-clip fields (media id and duration), the
 * sender's name and avatar, their name and avatar within a discussion, a display name and avatar,
 * and the organisation. newPostBingBody creates an empty instance that chained setters fill, each
 * returning this. The finished object is nested in PostBingRequest as its body.
 */
package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostBingBody {


    @Expose
    @SerializedName("content")
    public String mTextContent;

    /**
     * A primitive int, so it starts at 0 and Gson writes it even when no duration was set, unlike
     * the null string fields.
     */
    @Expose
    @SerializedName("duration")
    public int mVoiceDuration;

    @Expose
    @SerializedName("media_id")
    public String mVoiceMediaId;

    @Expose
    @SerializedName("my_avatar")
    public String mMyAvatar;

    @Expose
    @SerializedName("my_name")
    public String mMyName;

    /**
     * Both discussion fields start as empty strings, so their keys still appear in default Gson
     * output when unset.
     */
    @Expose
    @SerializedName("my_name_in_discussion")
    public String mMyNameInDiscussion = "";

    @Expose
    @SerializedName("my_avatar_in_discussion")
    public String mMyAvatarInDiscussion = "";


    @Expose
    @SerializedName("display_name")
    public String mDisplayName;

    @Expose
    @SerializedName("display_avatar")
    public String mDisplayAvatar;


    @Expose
    @SerializedName("org_id")
    public String mOrgCode;

    public String mVoicePath;

    public static PostBingBody newPostBingBody() {
        return new PostBingBody();
    }


    public PostBingBody setVoicePath(String voicePath) {
        this.mVoicePath = voicePath;
        return this;
    }

    public PostBingBody setTextContent(String textContent) {
        this.mTextContent = textContent;
        return this;
    }


    public PostBingBody setVoiceDuration(int voiceDuration) {
        this.mVoiceDuration = voiceDuration;
        return this;
    }

    public PostBingBody setVoiceMediaId(String voiceMediaId) {
        this.mVoiceMediaId = voiceMediaId;
        return this;
    }


    public PostBingBody setMyAvatar(String myAvatar) {
        this.mMyAvatar = myAvatar;
        return this;
    }


    public PostBingBody setMyName(String myName) {
        this.mMyName = myName;
        return this;
    }

    public PostBingBody setDisplayName(String displayName) {
        this.mDisplayName = displayName;
        return this;
    }

    public PostBingBody setDisplayAvatar(String displayAvatar) {
        this.mDisplayAvatar = displayAvatar;
        return this;
    }

    public PostBingBody setMyNameInDiscussion(String myNameInDiscussion) {
        this.mMyNameInDiscussion = myNameInDiscussion;
        return this;
    }


    public PostBingBody setMyAvatarInDiscussion(String myAvatarInDiscussion) {
        this.mMyAvatarInDiscussion = myAvatarInDiscussion;
        return this;
    }


    public PostBingBody setOrgCode(String orgCode) {
        this.mOrgCode = orgCode;
        return this;
    }
}
