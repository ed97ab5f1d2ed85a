package com.selnotro.atwork.api.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses the backend's and Cordova's JSON; null when the text is not JSON of that type.
 */
public class NetGsonHelper {

    private static final Gson sGson = new Gson();

    public static <T> T fromNetJson(String json, Class<T> type) {
        if (null == json || json.isEmpty()) {
            return null;
        }
        try {
            return sGson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromCordovaJson(String json, Class<T> type) {
        return fromNetJson(json, type);
    }
}
