package com.selnotro.atwork.api.sdk.upload.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The backend's answer about a file being uploaded in chunks: its id, and whether more chunks are wanted.
 */
public class MediaDigest extends BasicResponseJSON {

    @SerializedName("result")
    public MediaDigestResult mMediaDigestResult;

    public static class MediaDigestResult {

        @SerializedName("id")
        public String mId;

        @SerializedName("digest")
        public String mDigest;

        /** 0: the whole file is on the server; 1: more chunks are wanted. */
        @SerializedName("state")
        public int mState;

        /** Where the next chunk starts. */
        @SerializedName("start")
        public long mStart;

        @SerializedName("completed")
        public boolean mCompleted;

        @SerializedName("file_size")
        public long mFileSize;
    }
}
