package com.selnotro.atwork.infrastructure.newmessage;

/**
 * Where a chat message stands: being sent, sent, failed, withdrawn or hidden. Stored as its int value.
 */
public enum ChatStatus {

    Sending(0), Sended(1), Not_Send(2), UnDo(3), Hide(4);

    private final int mValue;

    ChatStatus(int value) {
        mValue = value;
    }

    public int intValue() {
        return mValue;
    }

    public static ChatStatus fromIntValue(int value) {
        for (ChatStatus status : values()) {
            if (status.mValue == value) {
                return status;
            }
        }
        return Sended;
    }
}
