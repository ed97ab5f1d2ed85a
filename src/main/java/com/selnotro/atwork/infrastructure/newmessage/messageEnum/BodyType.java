package com.selnotro.atwork.infrastructure.newmessage.messageEnum;

/**
 * The kind of a message's body, as its string value on the wire and in the local store.
 */
public enum BodyType {

    Text("TEXT"),
    Image("IMAGE"),
    Voice("VOICE"),
    File("FILE"),
    Video("VIDEO"),
    Sticker("STICKER"),
    Share("SHARE"),
    Multipart("MULTIPART"),
    Doc("DOC"),
    BingText("BING_TEXT"),
    BingVoice("BING_VOICE"),
    BingConfirm("Bing_Confirm"),
    RedEnvelop("RED_ENVELOPE"),
    RedEnvelopGrabNotice("RED_ENVELOPE_GRAB_NOTICE"),
    RedEnvelopRollbackNotice("RED_ENVELOPE_ROLLBACK_NOTICE"),
    Unknown("UNKNOWN");

    private final String mValue;

    BodyType(String value) {
        mValue = value;
    }

    public String stringValue() {
        return mValue;
    }

    /** Case-insensitive; Unknown when none matches. */
    public static BodyType toBodyType(String value) {
        for (BodyType type : values()) {
            if (type.mValue.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return Unknown;
    }
}
