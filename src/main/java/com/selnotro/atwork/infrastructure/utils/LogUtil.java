package com.selnotro.atwork.infrastructure.utils;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * The json indented for reading; text that is not json comes back unchanged.
     */
    public static String jsonFormat(String json) {
        if (StringUtils.isEmpty(json)) {
            return json;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(element);
        } catch (JsonParseException e) {
            return json;
        }
    }
}
