package com.selnotro.atwork.modules.chat.util;

/**
 * The name and avatar a session is shown with.
 */
public class SessionDisplayInfo {

    private final String mName;

    private final String mAvatar;

    public SessionDisplayInfo(String name, String avatar) {
        mName = name;
        mAvatar = avatar;
    }

    public String getName() {
        return mName;
    }

    public String getAvatar() {
        return mAvatar;
    }
}
