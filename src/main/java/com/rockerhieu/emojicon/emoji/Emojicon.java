/*
 * Stand-in for the app's fork of the emojicon library (the fork adds stickers and takes the app's sticker
 * model, so it is kept with the app): an emoji.
 */
package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

public class Emojicon implements Serializable {

    private final String mEmoji;

    public Emojicon(String emoji) {
        mEmoji = emoji;
    }

    public String getEmoji() {
        return mEmoji;
    }
}
