package com.selnotro.atwork.infrastructure.newmessage;

/**
 * Whether a message was read: confirmed to the sender (AbsolutelyRead), read here only (LocalRead), or not.
 */
public enum ReadStatus {

    Unread(0), LocalRead(1), AbsolutelyRead(2);

    private final int mValue;

    ReadStatus(int value) {
        mValue = value;
    }

    public int intValue() {
        return mValue;
    }

    public static ReadStatus fromIntValue(int value) {
        for (ReadStatus status : values()) {
            if (status.mValue == value) {
                return status;
            }
        }
        return Unread;
    }
}
