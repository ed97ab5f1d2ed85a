package com.selnotro.atwork.api.sdk.dropbox.requestJson;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a file operation (create, delete, remove): fields left null are not sent.
 */
public class DropboxRequestJson {

    public static class OptUser {
        @SerializedName("name")
        public String nName;
    }

    @SerializedName("digest")
    public String mDigest;

    @SerializedName("size")
    public Long mSize;

    @SerializedName("file_id")
    public String mFileId;

    @SerializedName("name")
    public String mName;

    @SerializedName("parent_id")
    public String mParentId;

    @SerializedName("ids")
    public String[] mIds;

    @SerializedName("user")
    public OptUser mUser;
}
