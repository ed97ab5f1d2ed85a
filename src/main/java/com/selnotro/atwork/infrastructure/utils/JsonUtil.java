package com.selnotro.atwork.infrastructure.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.List;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    private static final Gson GSON_EXPOSE = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * The object read from json, or null when json is empty or not of that form.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtil.e("JsonUtil", "fromJson fail: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonList(List<?> list) {
        return GSON.toJson(list);
    }

    /**
     * Only the fields marked with @Expose are written.
     */
    public static String toJsonExpose(Object object) {
        return GSON_EXPOSE.toJson(object);
    }
}
