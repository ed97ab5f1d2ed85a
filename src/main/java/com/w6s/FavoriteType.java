package com.w6s;

/**
 * The kinds of favorite the search by type offers, each with the body type its favorites are stored
 * under.
 */
public enum FavoriteType {

    TEXT("TEXT"),
    IMAGE("IMAGE"),
    VIDEO("VIDEO"),
    VOICE("VOICE"),
    FILE("FILE"),
    LINK("SHARE"),
    CHAT_RECODE("MULTIPART");

    private final String mValue;

    FavoriteType(String value) {
        mValue = value;
    }

    /** The body type string, as in Favorite.type. */
    public String StringValueOf() {
        return mValue;
    }
}
