package com.selnotro.atwork.api.sdk.net.model;

/**
 * What to upload to the media center: the file, the kind (MediaCenterNetManager.COMMON_FILE, IMAGE_FILE,
 * IMAGE_FULL_FILE), the id the upload is followed by, and whether the server checks the file's digest.
 */
public class UploadFileParamsMaker {

    public String mType;

    public String mMsgId;

    public String mFilePath;

    public boolean mNeedCheckSum;

    public static UploadFileParamsMaker newRequest() {
        return new UploadFileParamsMaker();
    }

    public UploadFileParamsMaker setType(String type) {
        mType = type;
        return this;
    }

    public UploadFileParamsMaker setMsgId(String msgId) {
        mMsgId = msgId;
        return this;
    }

    public UploadFileParamsMaker setFilePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    public UploadFileParamsMaker setNeedCheckSum(boolean needCheckSum) {
        mNeedCheckSum = needCheckSum;
        return this;
    }
}
