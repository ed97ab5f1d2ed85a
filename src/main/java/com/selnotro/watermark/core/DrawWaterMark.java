package com.selnotro.watermark.core;

/** What a watermark shows: the user's name and username, colours, text size and padding in sp (-1 = default), alpha from 0 to 1 (0 = default) and an extra text. */
public class DrawWaterMark {

    public final String mName;
    public final String mUsername;
    public final int mBgColor;
    public final int mTextColor;
    public final int mTextSize;
    public final int mPadding;
    public final double mAlpha;
    public final String mExtra;

    public DrawWaterMark(String name, String username, int bgColor, int textColor, int textSize, int padding, double alpha, String extra) {
        mName = name;
        mUsername = username;
        mBgColor = bgColor;
        mTextColor = textColor;
        mTextSize = textSize;
        mPadding = padding;
        mAlpha = alpha;
        mExtra = extra;
    }
}
