package com.selnotro.atwork.infrastructure.model.app;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;

/** An app that is a service account with menus. */
public class ServiceApp extends App {

    /** A menu of a service account, named in each language. */
    public static class ServiceMenu {

        @SerializedName("name")
        public String mName;

        @SerializedName("en_name")
        public String mEnName;

        @SerializedName("tw_name")
        public String mTwName;

        /** The name in the app's language, the plain name when that one is missing. */
        public String getNameI18n(Context context) {
            String tag = LanguageUtil.getWorkplusLocaleTag(context);
            String name = "en".equals(tag) ? mEnName : "zh-rtw".equals(tag) ? mTwName : null;
            return TextUtils.isEmpty(name) ? mName : name;
        }
    }
}
