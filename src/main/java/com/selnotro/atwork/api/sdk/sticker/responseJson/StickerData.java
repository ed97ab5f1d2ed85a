package com.selnotro.atwork.api.sdk.sticker.responseJson;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * A sticker of a sticker pack: its file name and the name it shows with.
 */
public class StickerData {

    @SerializedName("origin_name")
    public String mOriginName;

    @SerializedName("name")
    public String mName;

    public String getShowName(Context context) {
        return null == mName ? mOriginName : mName;
    }
}
