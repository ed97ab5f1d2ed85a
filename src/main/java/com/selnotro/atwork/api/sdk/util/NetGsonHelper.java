package com.selnotro.atwork.api.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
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

    /** A plug-in's arguments as Cordova passes them (a JSON array): the first one, as the type. */
    public static <T> T fromCordovaJson(String json, Class<T> type) {
        try {
            JsonElement args = null == json || json.isEmpty() ? null : sGson.fromJson(json, JsonElement.class);
            if (null != args && args.isJsonArray()) {
                return 0 == args.getAsJsonArray().size() ? null : sGson.fromJson(args.getAsJsonArray().get(0), type);
            }
        } catch (JsonParseException e) {
            return null;
        }
        return fromNetJson(json, type);
    }
}
