package com.selnotro.atwork.utils;

import com.google.gson.Gson;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Answers a plug-in's call with an object, sent to JS as its JSON. */
public class CordovaHelper {

    public static void doSuccess(Object result, CallbackContext callbackContext) {
        String json = new Gson().toJson(result);
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONObject) {
                callbackContext.success((JSONObject) value);
            } else if (value instanceof JSONArray) {
                callbackContext.success((JSONArray) value);
            } else {
                callbackContext.success(json);
            }
        } catch (JSONException e) {
            callbackContext.success(json);
        }
    }
}
