package com.selnotro.atwork.infrastructure.model.dropbox;

import com.google.gson.annotations.SerializedName;

/**
 * A file kept in a dropbox: the user's own, or another source's.
 */
public class Dropbox {

    public enum SourceType {
        User
    }

    public enum DropboxFileType {
        Other, File, Archive, Image, Video, Audio, Application
    }

    @SerializedName("id")
    public String mId;

    @SerializedName("name")
    public String mFileName;

    @SerializedName("file_type")
    public DropboxFileType mFileType;

    @SerializedName("size")
    public long mFileSize;

    @SerializedName("source_type")
    public SourceType mSourceType;

    @SerializedName("source_id")
    public String mSourceId;

    @SerializedName("domain_id")
    public String mDomainId;
}
