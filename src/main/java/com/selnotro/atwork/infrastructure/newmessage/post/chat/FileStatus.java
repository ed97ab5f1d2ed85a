package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/**
 * Where a message's file stands, going up (SENDING, SENDED, SEND_FAIL, NOT_SENT) or down (NOT_DOWNLOAD,
 * DOWNLOADING, DOWNLOADED, DOWNLOAD_FAIL). The order is parcelled by ordinal: keep it.
 */
public enum FileStatus {

    NOT_DOWNLOAD, DOWNLOADING, DOWNLOADED, DOWNLOAD_FAIL, SENDING, SENDED, SEND_FAIL, NOT_SENT;

    /** By name; NOT_DOWNLOAD for an unknown value. */
    public static FileStatus fromString(String value) {
        for (FileStatus status : values()) {
            if (status.name().equalsIgnoreCase(value)) {
                return status;
            }
        }
        return NOT_DOWNLOAD;
    }
}
