/*
 * Describes one file attached to a message: its server metadata (media id, name, digest, size,
 * type) plus local state such as path, transfer status and progress. Instances come from three
 * places: untyped maps read from a message body, a local path or FileData for a file about to be
 * sent, or a Parcel. The type used by the image checks is always recomputed from the name, not
 * read from mFileType. Status and progress are changed through the setters, so one instance can be
 * updated while a transfer runs.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class BingAttachment implements FileStatusInfo, BingMediaFollow, Parcelable {

    /**
     * 不是最终网络下载的id, 用于本地去查询文件
     */
    public String mKeyId;

    @Expose
    public String mPath;

    /**
     * Starts as NOT_DOWNLOAD, which instances parsed from a map keep; both upload factories
     * replace it with SENDING.
     */
    @Expose
    public FileStatus mFileStatus = FileStatus.NOT_DOWNLOAD;

    @Expose
    @SerializedName("media_id")
    public String mMediaId;

    @Expose
    @SerializedName("name")
    public String mName;

    @Expose
    @SerializedName("digest")
    public String mDigest;

    @Expose
    @SerializedName("size")
    public long mSize;

    @Expose
    @SerializedName("file_type")
    public String mFileType;

    @Expose
    public int mProgress;


    public BingAttachment() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; mKeyId and mPath are not in the
     * parcel, so they come back null. A stored -1 becomes a null status, and any other value
     * indexes FileStatus.values(), so both sides need the same enum order.
     */
    protected BingAttachment(Parcel in) {
        mMediaId = in.readString();
        mName = in.readString();
        mDigest = in.readString();
        mSize = in.readLong();
        mFileType = in.readString();
        int tmpMDownloadStatus = in.readInt();
        mFileStatus = tmpMDownloadStatus == -1 ? null : FileStatus.values()[tmpMDownloadStatus];
        mProgress = in.readInt();
    }

    @Override
    public FileData.FileType getFileType() {
        return FileData.getFileType(mName);
    }




    /**
     * True for both still images and GIFs, so a GIF passes this check as well as isGifType.
     */
    public boolean isImgType() {
        FileData.FileType fileType = getFileType();
        return (FileData.FileType.File_Image == fileType || FileData.FileType.File_Gif == fileType);
    }

    public boolean isGifType() {
        FileData.FileType fileType = getFileType();
        return FileData.FileType.File_Gif == fileType;
    }

    /**
     * Expects bodyMap to be a List of LinkedTreeMap entries, as Gson produces for an untyped JSON
     * array of objects; a null body gives an empty list, any other type fails the cast, and input
     * order is kept.
     */
    public static List<BingAttachment> getBingAttachmentList(Object bodyMap) {
        List<BingAttachment> hyperlinkList = new ArrayList<>();

        if (null == bodyMap) return hyperlinkList;

        List<LinkedTreeMap<String, Object>> attachTreeMapList = (List) bodyMap;

        for(LinkedTreeMap<String, Object> attachMap : attachTreeMapList) {
            BingAttachment bingAttachment = getBingAttachment(attachMap);
            hyperlinkList.add(bingAttachment);
        }

        return hyperlinkList;
    }

    /**
     * Copies only the five server fields; keys absent from the map leave their fields null, while
     * path, key id and progress stay unset and status stays NOT_DOWNLOAD.
     */
    public static BingAttachment getBingAttachment(Object bodyMap) {
        LinkedTreeMap<String, Object> linkedTreeMap = (LinkedTreeMap) bodyMap;

        BingAttachment bingAttachment = new BingAttachment();

        bingAttachment.mMediaId = (String) linkedTreeMap.get("media_id");
        bingAttachment.mName = (String) linkedTreeMap.get("name");
        bingAttachment.mDigest = (String) linkedTreeMap.get("digest");
        bingAttachment.mSize = ChatPostMessage.getLong(linkedTreeMap, "size");
        bingAttachment.mFileType = (String) linkedTreeMap.get("file_type");

        return bingAttachment;
    }

    /**
     * Builds an outgoing attachment from a local file: name and size come from the path, and the
     * type string is derived from that name. The media id stays unset here.
     */
    public static BingAttachment createBingUploadAttachment(String path) {
        BingAttachment bingUploadAttachment = new BingAttachment();
        bingUploadAttachment.mFileStatus = FileStatus.SENDING;
        bingUploadAttachment.mProgress = 0;

        bingUploadAttachment.mName = FileUtil.getName(path);

        bingUploadAttachment.mSize = FileUtil.getSize(path);

        bingUploadAttachment.mFileType = FileData.getFileType(bingUploadAttachment.mName).toString();

        bingUploadAttachment.mPath = path;

        return bingUploadAttachment;
    }

    /**
     * Same as the path variant, but name, size and path are taken from the FileData's title, size
     * and filePath instead of from the file itself.
     */
    public static BingAttachment createBingUploadAttachment(FileData fileData) {
        BingAttachment bingUploadAttachment = new BingAttachment();
        bingUploadAttachment.mFileStatus = FileStatus.SENDING;
        bingUploadAttachment.mProgress = 0;

        bingUploadAttachment.mName = fileData.title;

        bingUploadAttachment.mSize = fileData.size;

        bingUploadAttachment.mFileType = FileData.getFileType(bingUploadAttachment.mName).toString();

        bingUploadAttachment.mPath = fileData.filePath;

        return bingUploadAttachment;
    }

    public static final Creator<BingAttachment> CREATOR = new Creator<BingAttachment>() {
        @Override
        public BingAttachment createFromParcel(Parcel in) {
            return new BingAttachment(in);
        }

        @Override
        public BingAttachment[] newArray(int size) {
            return new BingAttachment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMediaId);
        dest.writeString(mName);
        dest.writeString(mDigest);
        dest.writeLong(mSize);
        dest.writeString(mFileType);
        // A null status is encoded as -1, matching the check in the Parcel constructor.
        dest.writeInt(mFileStatus == null ? -1 : mFileStatus.ordinal());
        dest.writeInt(mProgress);
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getContent() {
        // Size rendered as a decimal string, e.g. 2048 becomes "2048".
        return "" + mSize;
    }

    @Override
    public String getKeyId() {
        // The local lookup id wins when it is set; otherwise the server media id is returned.
        if(!StringUtils.isEmpty(mKeyId)){
            return mKeyId;
        }
        return mMediaId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setPath(String path) {
        this.mPath = path;
    }

    /**
     * 文件大小
     */
    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public FileStatus getFileStatus() {
        return mFileStatus;
    }

    @Override
    public void setFileStatus(FileStatus fileStatus) {
        this.mFileStatus = fileStatus;
    }

    @Override
    public String getMediaId() {
        return mMediaId;
    }


    @Override
    public boolean needActionMore() {
        return true;
    }

    @Override
    public boolean needW6sChatFileBehavior() {
        return true;
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public void setProgress(int progress) {
        this.mProgress = progress;
    }

}
