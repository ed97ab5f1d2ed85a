package com.selnotro.atwork.infrastructure.newmessage.messageEnum;

/**
 * What a message is from or to: a user, a discussion, a bing (its replies), an app or the system.
 */
public enum ParticipantType {

    User("USER"), Discussion("DISCUSSION"), Bing("BING"), App("APP"), System("SYSTEM");

    private final String mValue;

    ParticipantType(String value) {
        mValue = value;
    }

    public String stringValue() {
        return mValue;
    }

    /** Case-insensitive; User for an unknown or empty value. */
    public static ParticipantType toParticipantType(String value) {
        for (ParticipantType type : values()) {
            if (type.mValue.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return User;
    }
}
