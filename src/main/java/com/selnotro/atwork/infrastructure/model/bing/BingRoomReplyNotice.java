package com.selnotro.atwork.infrastructure.model.bing;

/**
 * Whether a bing has replies its members have not seen: none (NOTHING), new ones, or ones mentioning them.
 */
public enum BingRoomReplyNotice {

    NOTHING(0), NEW_REPLY(1), AT(2);

    private final int mValue;

    BingRoomReplyNotice(int value) {
        mValue = value;
    }

    public int intValue() {
        return mValue;
    }
}
