/*
 * Data holder for a request body that Gson serializes under the keys members, name, intro, notice
 * and creator; the three text fields start as empty strings, so they are sent as "" rather than
 * left out or null.
 */
package com.selnotro.atwork.api.sdk.discussion.requestJson;

import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateDiscussionRequestJson {

    @SerializedName("members")
    public List<UserHandleInfo> mMembers;

    @SerializedName("name")
    public String mName = "";

    @SerializedName("intro")
    public String mIntro = "";

    @SerializedName("notice")
    public String mNotice = "";

    @SerializedName("creator")
    public UserHandleInfo mCreator;
}
